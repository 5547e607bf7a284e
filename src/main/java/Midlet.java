import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {

public static Midlet instance;

public Midlet() {
// Menu uses this instance for platformRequest, and quitApp clears it.
instance=this;
beStart=true;
}

private Scene MyScene=new Scene();
private boolean beStart;

public void startApp() {
MyScene.start();
// Setting the screen that is already current would have the host hide it again after showing it.
if (Display.getDisplay(this).getCurrent()!=MyScene) Display.getDisplay(this).setCurrent(MyScene);
// startApp runs at launch and on each resume; showNotify is called only on resumes.
if (beStart) beStart=false;
else 
	MyScene.showNotify();
}

public void pauseApp() {
MyScene.hideNotify();
}

public void destroyApp(boolean unconditional) {
Display.getDisplay(this).setCurrent(null);
}

public static void quitApp() {
Scene.stop();
instance.destroyApp(true);
instance.notifyDestroyed();
instance=null;
}

}
