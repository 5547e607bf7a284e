import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the built suite jar in a headless MicroEmulator, as a phone would run it, and runs each
 * test method on a copy of the test class loaded by the MIDlet's own class loader, so the test
 * sees the running game's classes. That loader drops the JUnit annotations, so JUnit reads them
 * from the class it was given.
 */
public class GameRunner extends BlockJUnit4ClassRunner {

	private final Class game;

	public GameRunner(Class klass) throws InitializationError {
		super(klass);
		try {
			List args = new ArrayList();
			args.add("--appclassloader");
			args.add("relaxed");
			args.add("--appclasspath");
			args.add(System.getProperty("test.classes"));
			// Record stores in memory: each test class starts with none, as a phone on first run.
			args.add("--rms");
			args.add("memory");
			args.add(System.getProperty("suite.jar"));
			Headless.main((String[]) args.toArray(new String[0]));
			long end = System.currentTimeMillis() + 20000;
			MIDlet midlet;
			while ((midlet = MIDletBridge.getCurrentMIDlet()) == null && System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
			game = midlet.getClass().getClassLoader().loadClass(klass.getName());
		} catch (Exception e) {
			throw new InitializationError(e);
		}
	}

	protected Object createTest() throws Exception {
		return game.newInstance();
	}

	protected Statement methodInvoker(final FrameworkMethod method, final Object test) {
		return new Statement() {
			public void evaluate() throws Throwable {
				try {
					game.getMethod(method.getName()).invoke(test);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
			}
		};
	}
}
