/*
 * Draws a panel centred on the screen with one of two images, picked by the up and down keys. The
 * right soft key leaves and sets GameState by Scene.gameStarted.
 */
import javax.microedition.lcdui.Graphics;

public class About {

public void paintAbout(Graphics g){
g.setClip(0,0,Tools.Width,Tools.Height);
g.setColor(0x00000000);
// Centring offsets; the inner image sits 26 right of and 32 below this corner.
int x=(Tools.Width-Scene.pause01.getWidth())/2;
int y=(Tools.Height-Scene.pause01.getHeight())/2;
g.drawImage(Scene.pause01,x,y,0);
if (AboutAction==0)
g.drawImage(Menu.about1,x+26,y+32,0);
else 
g.drawImage(Menu.about2,x+26,y+32,0);
}

private byte AboutAction;

public void KeyPressed(int key){
if (key==Tools.RightSoftKey) {
	if (Scene.gameStarted)
	Scene.GameState=12;
	else 
	Scene.GameState=3;
} else if (key==Tools.UP||key==Tools.KEY_NUM2) {
	AboutAction=0;
}else if (key==Tools.DOWN||key==Tools.KEY_NUM8) {
	AboutAction=1;
}

}

}
