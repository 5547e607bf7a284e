import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameRunner.class)
public class StartTest {

	@Test
	public void midletShowsSceneInLogoState() throws Exception {
		assertTrue(Display.getDisplay(Midlet.instance).getCurrent() instanceof Scene);
		assertEquals(-1, Scene.GameState);
	}
}
