/*
 * Checks record 1 of store dbs22, written as a new game starts and again at the gate near x 200,
 * then kills the hero twice on the spikes to the left: LEFT_SOFT replays from the saved tile,
 * RIGHT_SOFT goes to the main menu.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Jobs 17 and 18: the save gate, and death on the spikes left of the start with both answers. */
@RunWith(GameRunner.class)
public class SaveAndDeathTest extends Demo {

	static byte[] save() throws Exception {
		// With false the store must already exist; otherwise the open throws and the test fails.
		RecordStore r = RecordStore.openRecordStore("dbs22", false);
		byte[] b = r.getRecord(1);
		r.closeRecordStore();
		return b;
	}

	/** Walks onto the spikes, waits for the restart dialogue and pages to its end. */
	static void die() {
		down(LEFT);
		untilAct(10);
		up(LEFT);
		until("the restart dialogue", new Until() {
			public boolean ok() {
				return Scene.GameState == 7;
			}
		});
		until("the dialogue's end", new Until() {
			public boolean ok() {
				// Each poll presses FIRE and sleeps 300 ms until huan reads 2, paging the dialogue
				// one box at a time.
				if (((Byte) field(Scene.class, scene(), "huan")).byteValue() == 2) {
					return true;
				}
				press(FIRE);
				sleep(300);
				return false;
			}
		});
	}

	@Test
	public void theGateSavesAndDeathReplaysFromTheSaveOrReturnsToTheMenu() throws Exception {
		newGame();
		assertEquals("the level start is saved", 5, save()[0]);
		walkTo(200);
		until("saved at the gate", new Until() {
			public boolean ok() {
				try {
					return save()[0] >= 10;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		byte[] b = save();
		assertEquals(LOW / 16, b[1]);
		assertEquals("level", 0, b[5]);
		die();
		press(LEFT_SOFT);
		assertEquals(2, Scene.GameState);
		// Byte 0 is the x tile, so x is b[0] * 16.
		assertEquals("replays from the gate", b[0] * 16, x());
		assertEquals(LOW, y());
		die();
		press(RIGHT_SOFT);
		until("the menu", new Until() {
			public boolean ok() {
				return Scene.GameState == 3 && !Scene.loading;
			}
		});
	}
}
