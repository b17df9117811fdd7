/*
 * Creates an empty ArrayList whose element type is inferred from the assignment target.
 */
package com.beldevo.note.util;

import java.util.ArrayList;

/**
 * 集合工具
 */
public class CollectionUtil {

	public static <T> ArrayList<T> newArrayList() {
		return new ArrayList<T>();
	}
}
