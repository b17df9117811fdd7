/*
 * Collects files under a set of directories, breadth-first and one level at a time. Optionally it
 * keeps only the files whose name after the first dot equals a suffix. scannerAllFile expands the
 * directory list using scannerFileNextLevel, which splits one directory's children into key 0
 * (directories) and key 1 (files). Callers pass a mutable result list that is filled in place, and
 * the directory list they pass is overwritten as well.
 */
package com.beldevo.note.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * <br>Description: 文件扫描类
 */
public class FileScannerUtil {

	public static void scannerFileInFilterInMySDK(List<File> result, String suffix) {
		scannerFileInFilterInSDK(Environment.getExternalStorageDirectory(),
				result, suffix);
	}

	public static void scannerFileInFilterInSDK(File sdk_dir, List<File> result,
			String suffix) {
		// The list must be mutable because scannerAllFile clears and refills it.
		List<File> dirs = new ArrayList<File>();
		dirs.add(sdk_dir);
		scannerFileInFilter(dirs, result, suffix);
	}

	/**
	 * 扫描限定扩展名的文件名单
	 * 
	 * @param dirs 目录列表
	 * @param result 扫描结果
	 * @param suffix 扩展名
	 */
	public static void scannerFileInFilter(List<File> dirs, List<File> result,
			String suffix) {
		// Entries already in result before the call are filtered too.
		scannerAllFile(dirs, result);
		List<File> removeFiles = new ArrayList<File>();
		for (File file : result) {
			// The match is exact and case-sensitive on the text after the first dot. "a.tar.gz"
			// yields "tar.gz", and a name with no dot is compared whole.
			if (!suffix.equals(file.getName().substring(
					file.getName().indexOf(".") + 1))) {
				removeFiles.add(file);
			}
		}

		// Removal happens in a second loop, because removing inside the first loop would break its
		// iteration.
		for (File file : removeFiles) {
			result.remove(file);
		}
	}

	/**
	 * 扫描当前目录下的所有文件清单，包括其所有子目录中的文件
	 * 
	 * @param dirs 目录列表
	 * @param result 扫描结果
	 */
	public static void scannerAllFile(List<File> dirs, List<File> result) {
		boolean flag = true;
		List<File> temp = new ArrayList<File>();
		// Each pass lists the current level and makes its subdirectories the next level. Scanning
		// ends when a level has none. On return, dirs holds the last level scanned.
		while (flag) {
			for (File f : dirs) {
				HashMap<Integer, List<File>> r = scannerFileNextLevel(f);
				if (r == null) {
					continue;
				}
				result.addAll(r.get(1));
				temp.addAll(r.get(0));
			}
			if (temp.size() == 0) {
				flag = false;
			} else {
				dirs.clear();
				dirs.addAll(temp);
				temp.clear();
			}
		}
	}

	/**
	 * 获取新一层的文件
	 * 
	 * @param scannerFile 一次文件扫描
	 * @return 键值0代表目录列表 键值为1代表文件列表
	 */

	public static HashMap<Integer, List<File>> scannerFileNextLevel(
			File scannerFile) {
		HashMap<Integer, List<File>> result = null;
		// The method returns null for a missing path or a non-directory. A directory that
		// listFiles cannot read gives two empty lists.
		if (scannerFile.exists() && scannerFile.isDirectory()) {
			result = new HashMap<Integer, List<File>>();
			List<File> file = new ArrayList<File>();
			List<File> directory = new ArrayList<File>();
			result.put(0, directory);
			result.put(1, file);
			File[] files = scannerFile.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {
					if (f.isDirectory()) {
						directory.add(f);
					} else if (f.isFile()) {
						file.add(f);
					}
				}
			}
		}
		return result;
	}

	public static HashMap<Integer, List<File>> scannerFileNextLevel(
			String scannerFile) {
		return scannerFileNextLevel(new File(scannerFile));
	}

}
