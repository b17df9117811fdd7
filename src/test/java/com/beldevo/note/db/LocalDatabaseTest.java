package com.beldevo.note.db;

import static org.junit.Assert.*;

import android.content.Context;
import com.beldevo.note.db.dao.MediaDAO;
import com.beldevo.note.db.dao.NoteDAO;
import com.beldevo.note.db.dao.SignDAO;
import com.beldevo.note.db.entity.MedInDB;
import com.beldevo.note.db.entity.NoteInDB;
import com.beldevo.note.db.entity.SignInDB;
import com.beldevo.note.util.DateUtil;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final NoteDAO notes = new NoteDAO(app);

	private NoteInDB note(String noteid, String title, int isremind) {
		NoteInDB n = new NoteInDB();
		n.setNoteid(noteid);
		n.setTitle(title);
		n.setUpdatetime("1400000000000");
		n.setRemindtime("1500000000000");
		n.setIsremind(isremind);
		return n;
	}

	@Test
	public void freshInstallHoldsSeedNotePlanAndEightTags() {
		List<NoteInDB> page = notes.selectWithPageNo(1);
		assertEquals(1, page.size());
		assertEquals("欢迎使用店长笔记", page.get(0).getTitle());
		List<NoteInDB> plans = notes.selectAllPlan(DateUtil.format(new Date(), "yyyy-MM"));
		assertEquals(1, plans.size());
		assertEquals(DateUtil.format(new Date(), "yyyy-MM-dd"), plans.get(0).getPlantime());
		assertEquals(0, notes.selectAllPlan("1999-01").size());
		List<SignInDB> tags = new SignDAO(app).selectAll();
		assertEquals(8, tags.size());
		assertEquals("VI形象", tags.get(0).getTitle());
		assertEquals("私人笔记", tags.get(7).getTitle());
	}

	@Test
	public void noteInsertUpdateSelectDeleteAndReminders() {
		notes.insert(note("n1", "巡店", 1));
		assertEquals("巡店", notes.selectById("n1").getTitle());
		assertEquals(1, notes.selectWithRemind().size());

		NoteInDB changed = note("n1", "巡店二", 0);
		changed.setLocation("北京");
		assertEquals(1, notes.update(changed, "n1"));
		assertEquals(0, notes.update(changed, "none"));
		NoteInDB read = notes.selectById("n1");
		assertEquals("巡店二", read.getTitle());
		assertEquals("北京", read.getLocation());
		assertEquals(0, notes.selectWithRemind().size());
		assertEquals(1, notes.updateRemind(1, "n1"));
		assertEquals("n1", notes.selectWithRemind().get(0).getNoteid());

		assertEquals(1, notes.deleteById("n1"));
		assertNull(notes.selectById("n1"));
		assertEquals(-1, notes.deleteById(""));
	}

	@Test
	public void notesPageTenAtATimeNewestFirst() {
		for (int i = 1; i <= 12; i++) {
			notes.insert(note("p" + i, "笔记" + i, i % 2));
		}
		List<NoteInDB> first = notes.selectWithPageNo(1);
		assertEquals(10, first.size());
		assertEquals("笔记12", first.get(0).getTitle());
		assertEquals(0, first.get(0).getIsremind());
		assertEquals(1, first.get(1).getIsremind());
		List<NoteInDB> second = notes.selectWithPageNo(2);
		assertEquals(3, second.size());
		assertEquals("欢迎使用店长笔记", second.get(2).getTitle());
		assertEquals(0, notes.selectWithPageNo(3).size());
	}

	@Test
	public void mediaAndTagsByNoteAndTitle() {
		MediaDAO media = new MediaDAO(app);
		for (int type = 0; type < 2; type++) {
			MedInDB m = new MedInDB();
			m.setMediaid("m" + type);
			m.setNoteid("n1");
			m.setType(type);
			m.setAddress("/sdcard/f" + type);
			media.insert(m);
		}
		assertEquals(2, media.selectByNoteId("n1").size());
		assertNull(media.selectByNoteId(""));
		assertEquals(1, media.selectByMediaId("m1").getType());
		assertEquals("/sdcard/f1", media.selectByMediaId("m1").getAddress());
		assertEquals("n1", media.selectByMediaId("m1").getNoteid());
		assertEquals("m1", media.selectByMediaId("m1").getMediaid());
		assertEquals(1, media.deleteByMediaId("m1"));
		assertEquals(0, media.deleteByMediaId("m1"));
		assertNull(media.selectByMediaId("m1"));

		SignDAO signs = new SignDAO(app);
		SignInDB tag = new SignInDB();
		tag.setTitle("新标签");
		signs.insert(tag);
		assertEquals(1, signs.deleteByTitle("货架"));
		List<SignInDB> all = signs.selectAll();
		assertEquals(8, all.size());
		assertEquals("新标签", all.get(7).getTitle());
	}
}
