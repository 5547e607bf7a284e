/*
 * Draws the help image on a centred panel; the right soft key returns to GameState 12 with
 * Scene.pauseStart reset if a game started, otherwise to 3.
 */
import javax.microedition.lcdui.Graphics;

public class Help {

public void drawHelp(Graphics g){
g.setClip(0,0,Tools.Width,Tools.Height);
g.setColor(0x00000000);
int x=(Tools.Width-Scene.pause01.getWidth())/2;
int y=(Tools.Height-Scene.pause01.getHeight())/2;
g.drawImage(Scene.pause01,x,y,0);
g.drawImage(Menu.help,x+26,y+32,0);
}

public void KeyPressed(int key){
if (key==Tools.RightSoftKey) {
	if (Scene.gameStarted) {
	Scene.GameState=12;
	Scene.pauseStart=0;
	} else 
	Scene.GameState=3;
} 

}

}
