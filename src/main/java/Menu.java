/*
 * Loads the menu artwork and runs one of three modes per frame, chosen in the same order by
 * paintMenu and KeyPressed: a scrolling text sequence while isJuQing is set, a music on/off prompt
 * while Scene.firstLoad is set, and otherwise the title animation and a seven-entry menu. The two
 * methods share counters: menuStart drives the title slide, menuCount the animated change between
 * entries, ziTick gates menu keys, and menuState holds the entry. Entries set Scene.GameState,
 * load a save, toggle sound, quit, or make a platform request.
 */
import com.syribex.engine.act.ResourceHandle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Menu {

public Menu(Scene scene) {
this.scene=scene;
loadMenu();
}

private Scene scene;
/**
 * Frame counter behind the fire cycle, the title jitter and the text scroll; it is set to -30 when
 * the text starts so keys are ignored for 30 frames.
 */
private int menuAction=0;
// Draws text in vertical columns scrolling with menuAction; '|' starts a new column, '&' marks the end
public void showRollString(Graphics g,String str, int x, int y, int w, int h) {
char[] chars=str.toCharArray();
int tx=0;
int ty=0;
int fontH=Scene.fontH+2;
int fontW=Scene.fontW+2;
// Clip height is cut to whole rows, e.g. h=75 with fontH=14 gives 5 rows and a 70-pixel clip, so
// no half row shows.
g.setClip(x,y,w,h/fontH*fontH);
for (int i=0;i<chars.length;i++) {
// A full column wraps to a new one fontW to the left, so columns run right to left and the growing
// menuAction slides them all rightwards.
if (ty+fontH>h) {
ty=0;
tx-=fontW;
}
if (chars[i]=='|') {
// Skipped when ty is 0, so a '|' at the top of a column adds no empty column.
if (ty!=0) tx-=fontW;
ty=0;
} else if (chars[i]=='&') {
// Once tx+menuAction passes x+w, menuAction returns to Tools.Width/16, the least value at which
// paintMenu still shows the box, so the text scrolls in again from the start.
int hx=tx+menuAction;
if (hx>w+x) {
menuAction=Tools.Width/16;
}
}else {
if (x+tx+menuAction+fontW>x&&x+tx+menuAction<x+w)
	g.drawChar(chars[i],x+tx+menuAction,y+ty,0);
ty+=fontH;
}
}
}

String str="|秦朝末年，秦始皇感到自已日渐老迈，于是他加紧修建皇陵的步履.秦始皇把身边的禁卫武士派遣到皇陵内做成秦俑。不知情的武士们对此一无所知，顺从的跟着官员进入了陵内，在一个过道处，突然地面一陷，整队人纷纷跌入到了深渊，在深渊底处等着开工的秦俑工人，把摔晕过去武士，从头到脚全部涂满了陶泥，并固定好造型推到火窖中培烧，最终形成俑。在这些摔晕的武士当中有一个已经清醒过来，但为了逃命，他不动声音，任凭他人摆布，在秦俑工人回身取陶泥的工夫，拿到了青铜匕首，把这里的工匠都杀死了，杀了很多人体力渐有不支，口很渴这里又没有水，为了有命逃出去只好以人血解渴，本以为很腥稠，真正喝起来却非常香，武士于是大喝特喝起来，等到喝光最后一工匠的血后，他发现自已精力充沛，体内不断有力量要往外涌出来，也许能逃出去也说不定。因为他们的兵器都被损坏，大部分已被扔进熔炉，他只好找来折断的武器用铁链边在一起，做成了一种很奇特的武器。用余下残破的甲胄简单的装备下，一切准备好后开始了逃离活人墓的冒险。&";

public void paintMenu(Graphics g) {
if (isJuQing) {
menuAction++;
g.setClip(0,0,Tools.Width,Tools.Height);
g.setColor(0x00000000);
g.fillRect(0,0,Tools.Width,Tools.Height);
// At 0 or above, jianBian has Scene.paintStart draw the backdrop, and 0 becomes 1 on the first
// frame; below 0 the start image is used.
if (jianBian>=0) {
if (jianBian==0) jianBian=1;
scene.paintStart(g);
} else 
g.drawImage(start,0,0,0);
// Until the threshold the box slides in 16 pixels per frame; with Tools.Width 240 the threshold is
// 15, so starting from -30 it slides for 45 frames.
if (menuAction>=Tools.Width/16) {
g.drawImage(kuang,0,Tools.Height-kuang.getHeight(),0);
g.setColor(0x00000000);
g.setFont(Tools.GAMEFONT);
showRollString(g,str,20,Tools.Height-kuang.getHeight()+15,Tools.Width-40,kuang.getHeight()-25);
} else 
g.drawImage(kuang,menuAction*16-kuang.getWidth(),Tools.Height-kuang.getHeight(),0);
} else 
if (Scene.firstLoad) {
g.setClip(0,0,Tools.Width,Tools.Height);
g.setColor(0x00000000);
g.fillRect(0,0,Tools.Width,Tools.Height);
g.setColor(0x00ffffff);
g.setFont(Tools.GAMEFONT);
g.drawString("音乐开启",(Tools.Width-Scene.fontW*4)/2,Tools.Height-Scene.fontH-24,0);
g.drawImage(dui,30,Tools.Height-Scene.fontH-24,0);
g.drawImage(cuo,Tools.Width-30-dui.getWidth(),Tools.Height-Scene.fontH-24,0);
} else {
menuAction++;
// Resets a wrapped negative counter, since a negative remainder would stick on fire1 instead of
// cycling four frames of three paints each.
if (menuAction<0) menuAction=0;
g.setClip(0,0,Tools.Width,Tools.Height);
g.setColor(0x00000000);
g.fillRect(0,0,Tools.Width,Tools.Height);
if (menuAction%12<3)
g.drawImage(fire1,0,0,0);
else 
if (menuAction%12<6)
	g.drawImage(fire2,0,0,0);
else if (menuAction%12<9)
	g.drawImage(fire3,0,0,0);
else if (menuAction%12<12)
	g.drawImage(fire4,0,0,0);
// A positive menuCount plays menu2, menu3 and menu4 for three frames each, a negative one plays
// the reverse; both return to 0 after nine frames, and only then does paintZi draw the label.
if (menuCount>0) {
if (menuCount<4)
	g.drawImage(menu2,(Tools.Width-menu1.getWidth())/2,Tools.Height-menu1.getHeight()-7,0);
else if (menuCount<7)
	g.drawImage(menu3,(Tools.Width-menu1.getWidth())/2,Tools.Height-menu1.getHeight()-7,0);
else if (menuCount<10)
	g.drawImage(menu4,(Tools.Width-menu1.getWidth())/2,Tools.Height-menu1.getHeight()-6,0);
menuCount++;
if (menuCount>=10) menuCount=0;
} else if (menuCount<0) {
if (menuCount>-4)
	g.drawImage(menu4,(Tools.Width-menu1.getWidth())/2,Tools.Height-menu1.getHeight()-6,0);
else if (menuCount>-7)
	g.drawImage(menu3,(Tools.Width-menu1.getWidth())/2,Tools.Height-menu1.getHeight()-7,0);
else if (menuCount>-10)
	g.drawImage(menu2,(Tools.Width-menu1.getWidth())/2,Tools.Height-menu1.getHeight()-7,0);
menuCount--;
if (menuCount<=-10) menuCount=0;
} else if (menuCount==0) {
g.drawImage(menu1,(Tools.Width-menu1.getWidth())/2,Tools.Height-menu1.getHeight()-6,0);
paintZi(g);
}
g.setClip(0,0,Tools.Width,Tools.Height);
// While menuStart is 0 the title waits for a key over a still fire1; from 1 on, the scene is
// redrawn with a one-pixel vertical jitter.
if (isTitle) {
if (menuStart>0) {
if (menuAction%12<3)
g.drawImage(fire1,0,0+menuAction%2,0);
else 
if (menuAction%12<6)
	g.drawImage(fire2,0,0+menuAction%2,0);
else if (menuAction%12<9)
	g.drawImage(fire3,0,0+menuAction%2,0);
else if (menuAction%12<12)
	g.drawImage(fire4,0,0+menuAction%2,0);
if (menuCount==0) {
g.drawImage(menu1,(Tools.Width-menu1.getWidth())/2,Tools.Height-menu1.getHeight()-6+menuAction%2,0);
g.setClip((Tools.Width-zi1.getWidth())/2,Tools.Height-menu1.getHeight()+6+menuAction%2,zi1.getWidth(),24);
g.drawImage(zi2,(Tools.Width-zi1.getWidth())/2,Tools.Height-menu1.getHeight()+6-menuState*24+menuAction%2,0);
g.setClip(0,0,Tools.Width,Tools.Height);
}
} else 
	g.drawImage(fire1,0,0,0);
// menuStart grows on two of every four frames, pushing the title pieces 5 pixels per step off the
// corners; past 20, at 105 pixels, the title ends and menu keys are taken.
if (menuStart>0&&menuAction%4<2) menuStart++;
if (menuStart<0) menuStart=200;
g.drawImage(title1,-menuStart*5,-menuStart*5,0);
g.drawImage(title2,Tools.Width-title2.getWidth()+menuStart*5,-menuStart*5,0);
g.drawImage(title3,-menuStart*5,Tools.Height-title3.getHeight()+menuStart*5,0);
g.drawImage(title4,Tools.Width-title4.getWidth()+menuStart*5,Tools.Height-title4.getHeight()+menuStart*5,0);
if (menuStart>20) isTitle=false;
}
if (menuStart==0) {
g.setClip(0,0,Tools.Width,Tools.Height);
g.setColor(0x00ffffff);
g.setFont(Tools.GAMEFONT);
g.drawString("按任意键开始",(Tools.Width-Scene.fontW*6)/2,Tools.Height-Scene.fontH-4,0);
}
}
// Set by entry 6; the request runs once and the flag clears even if it throws.
if (isURL) {
try {
Midlet.instance.platformRequest("http://games.example");
}catch (Exception e) {
System.out.println(e.toString());
}
isURL=false;
}
}
private boolean isURL=false;

/**
 * Shows the label through a 24-pixel window over a strip of 24-pixel rows: states 0, 1 and 2 show
 * rows 0, 1 and 3, state 3 shows row 5 with sound on and row 4 with it off, and states 4 to 6 show
 * rows 6 to 8.
 */
private void paintZi(Graphics g) {
ziTick++;
g.setClip((Tools.Width-zi1.getWidth())/2,Tools.Height-menu1.getHeight()+6,zi1.getWidth(),24);
// zi2 shows for six calls after ziTick is reset, then zi1, with ziTick held at 7, the value
// KeyPressed waits for.
if (ziTick>6) {
ziTick=7;
if (menuState==0)
g.drawImage(zi1,(Tools.Width-zi1.getWidth())/2,Tools.Height-menu1.getHeight()+6,0);
else if (menuState==1)
g.drawImage(zi1,(Tools.Width-zi1.getWidth())/2,Tools.Height-menu1.getHeight()+6-24,0);
else if (menuState==2)
g.drawImage(zi1,(Tools.Width-zi1.getWidth())/2,Tools.Height-menu1.getHeight()+6-72,0);
else if (menuState==3)
if (Tools.SoundState)
g.drawImage(zi1,(Tools.Width-zi1.getWidth())/2,Tools.Height-menu1.getHeight()+6-120,0);
else 
g.drawImage(zi1,(Tools.Width-zi1.getWidth())/2,Tools.Height-menu1.getHeight()+6-96,0);
else if (menuState==4)
g.drawImage(zi1,(Tools.Width-zi1.getWidth())/2,Tools.Height-menu1.getHeight()+6-144,0);
else if (menuState==5)
g.drawImage(zi1,(Tools.Width-zi1.getWidth())/2,Tools.Height-menu1.getHeight()+6-168,0);
else if (menuState==6)
g.drawImage(zi1,(Tools.Width-zi1.getWidth())/2,Tools.Height-menu1.getHeight()+6-192,0);
} else {
if (menuState==0)
g.drawImage(zi2,(Tools.Width-zi1.getWidth())/2,Tools.Height-menu1.getHeight()+6,0);
else if (menuState==1)
g.drawImage(zi2,(Tools.Width-zi1.getWidth())/2,Tools.Height-menu1.getHeight()+6-24,0);
else if (menuState==2)
g.drawImage(zi2,(Tools.Width-zi1.getWidth())/2,Tools.Height-menu1.getHeight()+6-72,0);
else if (menuState==3)
if (Tools.SoundState)
g.drawImage(zi2,(Tools.Width-zi1.getWidth())/2,Tools.Height-menu1.getHeight()+6-120,0);
else 
g.drawImage(zi2,(Tools.Width-zi1.getWidth())/2,Tools.Height-menu1.getHeight()+6-96,0);
else if (menuState==4)
g.drawImage(zi2,(Tools.Width-zi1.getWidth())/2,Tools.Height-menu1.getHeight()+6-144,0);
else if (menuState==5)
g.drawImage(zi2,(Tools.Width-zi1.getWidth())/2,Tools.Height-menu1.getHeight()+6-168,0);
else if (menuState==6)
g.drawImage(zi2,(Tools.Width-zi1.getWidth())/2,Tools.Height-menu1.getHeight()+6-192,0);
}
}

int ziTick;

private Image fire1;
private Image fire2;
private Image fire3;
private Image fire4;
private Image menu1;
private Image menu2;
private Image menu3;
private Image menu4;
private Image title1;
private Image title2;
private Image title3;
private Image title4;
private Image start;
private Image kuang;
public static Image dui;
public static Image cuo;
public static int menuStart=0;
public static int menuState=0;
public static Image zi1;
public static Image zi2;
public static Image about1;
public static Image about2;
public static Image help;
private boolean isTitle = true;
/**
 * Static images are kept, since About and Help still draw about1, about2 and help.
 */
public void cleanMenuImage(){
fire1=null;
fire2=null;
fire3=null;
fire4=null;
menu1=null;
menu2=null;
menu3=null;
menu4=null;
title1=null;
title2=null;
title3=null;
title4=null;
scene.cleanStart();
start=null;
kuang=null;
ResourceHandle.Destroy();
}
/**
 * Closes menu.MID before opening pause.MID for Scene.pause01.
 */
public void loadMenu(){
ResourceHandle.OpenResFile("menu.MID");
fire1=ResourceHandle.LoadImage("fire1.png");
fire2=ResourceHandle.LoadImage("fire2.png");
fire3=ResourceHandle.LoadImage("fire3.png");
fire4=ResourceHandle.LoadImage("fire4.png");
menu1=ResourceHandle.LoadImage("menu1.png");
menu2=ResourceHandle.LoadImage("menu2.png");
menu3=ResourceHandle.LoadImage("menu3.png");
menu4=ResourceHandle.LoadImage("menu4.png");
title1=ResourceHandle.LoadImage("title1.png");
title2=ResourceHandle.LoadImage("title2.png");
title3=ResourceHandle.LoadImage("title3.png");
title4=ResourceHandle.LoadImage("title4.png");
zi1=ResourceHandle.LoadImage("zi1.png");
zi2=ResourceHandle.LoadImage("zi2.png");
about1=ResourceHandle.LoadImage("about1.png");
about2=ResourceHandle.LoadImage("about2.png");
help=ResourceHandle.LoadImage("help.png");
dui=ResourceHandle.LoadImage("dui.png");
cuo=ResourceHandle.LoadImage("cuo.png");
ResourceHandle.Destroy();
ResourceHandle.OpenResFile("pause.MID");
Scene.pause01=ResourceHandle.LoadImage("01.png");
ResourceHandle.Destroy();
// Failures are only printed, leaving start or kuang null.
try {
if (jianBian==0)
scene.loadStart();
else 
start=Scene.loadImage("start.png");
kuang=Scene.loadImage("kuang.png");
}catch (Exception e) {
System.out.println("noImage"+e.toString());
}
}
public static byte jianBian=-1;
private int menuCount=0;
public static boolean isJuQing=false;
public void KeyPressed(int key){
if (isJuQing) {
// Keys skip the text only once menuAction is back up from -30 to 0; level 0 then starts.
if (menuAction>=0) {
isJuQing=false;
Tools.GameLevel=0;
Scene.juQingState=-1;
scene.loadThread();
Scene.gameStarted=true;
Scene.GameState=2;
}
}else 
	if (Scene.firstLoad) {
if (key==Tools.RightSoftKey){
Tools.SoundState=false;
Scene.firstLoad=false;
} else if (key==Tools.LeftSoftKey){
Tools.SoundState=true;
Scene.firstLoad=false;
}
} else {
if (menuStart==0) {
Tools.OpenBKMusic();
menuStart=1;
} else if (!isTitle) {
// The nested ifs put all three keys under ziTick==7, and moving between entries also needs
// menuCount at 0.
if (ziTick==7)
if (key==Tools.DOWN||key==Tools.KEY_NUM8) {
if (menuCount==0) {
menuCount=1;
menuState++;
if (menuState>6) menuState=0;
ziTick=0;
}
} else if (key==Tools.UP||key==Tools.KEY_NUM2) {
if (menuCount==0) {
menuCount=-1;
menuState--;
if (menuState<0) menuState=6;
ziTick=0;
}
} else if (key==Tools.FIRE||key==Tools.KEY_NUM5) {
if (menuState==0) {
menuAction=-30;
isJuQing=true;
ziTick=0;
Tools.CloseBKMusic();
Tools.OpenBKMusic();
} else if (menuState==1) {
scene.getRecord();
// With a stored level of 0 nothing happens; otherwise the saved level and juQingState are
// restored.
if (Scene.DBGameLevel!=0) {
Scene.juQingState=Scene.DBjuQingState;
Scene.isLoad=true;
Tools.GameLevel=Scene.DBGameLevel;
scene.loadThread();
Scene.gameStarted=true;
Scene.GameState=2;
ziTick=0;
}
} else if (menuState==2) {
Scene.GameState=6;
} else if (menuState==3) {
if (Tools.SoundState) {
Tools.SoundState=!Tools.SoundState;
Tools.CloseBKMusic();
} else {
Tools.SoundState=!Tools.SoundState;
Tools.OpenBKMusic();
}
} else if (menuState==4) {
Scene.GameState=17;
} else if (menuState==5) {
Scene.GameRunning=false;
Midlet.quitApp();
} else if (menuState==6) {
isURL=true;
}
}
}
}
}

}
