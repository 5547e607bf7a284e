/*
 * Tests the demo's exit in name order. Without purchase records, reaching the exit opens the SMS
 * page and no level loads. After two records are added to the "sms" store, a new game's exit loads
 * level 1. The second test needs the first to have run, because it adds its records to the
 * in-memory stores that start empty for this class, and it expects the menu the first test left
 * behind.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

/** Job 21: the demo's exit, at the end of the lower floor, and the purchase check behind it. */
@RunWith(GameRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DemoGateTest extends Demo {

	/** Holds RIGHT along the lower floor and down its slides until the hero reaches the exit. */
	static void toExit() {
		down(RIGHT);
		// Action 25 is the hero's clear at the exit; 90 seconds allows the whole walk.
		waitFor("the exit", 90, new Until() {
			public boolean ok() {
				return act() == 25;
			}
		});
		up(RIGHT);
	}

	@Test
	public void a_withoutThePurchaseTheExitOpensTheSmsPage() {
		newGame();
		toExit();
		until("the SMS page", new Until() {
			public boolean ok() {
				return smsPage();
			}
		});
		assertEquals(1, sms("smsStatus"));
		assertEquals(0, sms("smsIdx"));
		assertEquals("no level loads", 0, Tools.GameLevel);
		// Left soft tries the send, which the emulator refuses.
		press(LEFT_SOFT);
		assertEquals("the refused send shows the failure page", 2, sms("smsIdx"));
		press(RIGHT_SOFT);
		assertFalse(smsPage());
		toMenu();
		assertEquals("the menu opens on Continue", 1, Menu.menuState);
	}

	@Test
	public void b_withTwoSmsRecordsTheExitLoadsLevel1() throws Exception {
		RecordStore r = RecordStore.openRecordStore("sms", true);
		r.addRecord(new byte[] { 1 }, 0, 1);
		r.addRecord(new byte[] { 1 }, 0, 1);
		r.closeRecordStore();
		toMainMenu(false);
		// The first test left the menu on Continue (entry 1), so UP selects New game (entry 0).
		press(UP);
		until("New game chosen", new Until() {
			public boolean ok() {
				return Menu.menuState == 0 && ((Menu) field(Scene.class, null, "MyMenu")).ziTick == 7;
			}
		});
		press(FIRE);
		// As in newGame, the second FIRE comes after the intro delay.
		sleep(2500);
		press(FIRE);
		toPlay();
		toExit();
		until("level 1 loading", new Until() {
			public boolean ok() {
				return Tools.GameLevel == 1 && Scene.loading;
			}
		});
		assertFalse(smsPage());
	}
}
