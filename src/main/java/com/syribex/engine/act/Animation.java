package com.syribex.engine.act;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 动画演绎引擎。
 * <p>
 * 负责角色动画资源（图像、模块、帧、动作）的装载、释放与绘制。
 */
public class Animation {
	// Internal Params
	/**
	 * 模块表。
	 * 用来存放用于动画演示的Private资源<br>
	 */
	private static short[][] Modules = null;
	/**
	 * 主角模块表。
	 * 用来存放用于动画演示的Private资源<br>
	 */
	private static short[] HeroModules = null;
	/**
	 * 图像对象到宽度
	 */
	private static short ImgWidth[] = null;
	/**
	 * 主角图像对象到宽度
	 */
	private static short HeroImgWidth;
	/**
	 * 帧数据表。
	 * 用来存放用于动画演示的Private资源<br>
	 * <pre>
	 * 帧资源存放结构：
	 * byte[0]	= 贴图参数[1]（左偏进右偏出，高位在前）
	 * byte[1]	= 贴图参数[2]（坐标Sign（2bit），宽，高位在前）
	 * byte[2]	= 帧数据表偏移（低位在前）
	 * byte[3]	= 帧数据表偏移（低位在前）
	 * byte[4]	= 部件数，一帧Modules中需要包含几块碎片图
	 */
	private static byte[][] Frames = null;
	/**
	 * 动作表。
	 * 用来存放用于动画演示的Private资源<br>
	 * <pre>
	 * 动作表结构：
	 * byte[0]	= 贴图参数[1]（左偏进右偏出，高位在前）
	 * byte[1]	= 贴图参数[2]（坐标Sign（2bit），宽，高位在前）
	 * byte[2]	= 动画片断描述符偏移（低位在前）
	 * byte[3]	= 动画片断描述符偏移（低位在前）
	 * byte[4]	= 动画描述符数（每方向一个动作）
	 * byte[5]	= 上层动画数
	 * byte[6]	= 下层动画数
	 * byte[7]	= N/A
	 */
	private static byte[][] Actions = null;
	/**
	 * 主角帧数据表。
	 * 用来存放用于动画演示的Private资源<br>
	 */
	private static byte[] HeroFrames = null;
	/**
	 * 主角动作表。
	 * 用来存放用于动画演示的Private资源<br>
	 */
	private static byte[] HeroActions = null;
	/**
	 * 临时动作存储区
	 */
	private static byte[] TmpActionData = new byte[8];
	/**
	 * 临时动画描述符存储区
	 */
	private static byte[] TmpAnimationData = new byte[12];
	/**
	 * 是否保留主角图像数据
	 */
	private static boolean KeepHeroData = false;
	/**
	 * 用来存放用于动画演示的图像资源。<br>
	 */
	private static Image[] SpriteImg = null;
	/**
	 * 主角用来存放用于动画演示的图像资源。<br>
	 */
	private static Image HeroImg = null;
	/**
	 * 角色类型及ID对照表<br>
	 */
	private static String[] SpriteType_Id_List = null;
	/**
	 * 场景元素类型表<br>
	 */
	private static short[] SpriteTypeId;
	/**
	 * 场景元素子类型表<br>
	 */
	private static byte[] SpriteSubType;
	/**
	 * 场景元素宽度表<br>
	 */
	private static byte[] SpriteWidth;
	/**
	 * 场景元素高度表<br>
	 */
	private static byte[] SpriteHeight;
	/**
	 * 场景元素动画ID表<br>
	 */
	private static byte[] SpriteAnimationId;
	/**
	 * 场景元素动作ID表<br>
	 */
	private static byte[] ActionId;
	/**
	 * 扩展属性表ID表，保存在扩展属性表中的位置<br>
	 */
	private static byte[] ExtentionId;
	/**
	 * 扩展属性指针
	 */
	private static int ExtensionPointer;
	/**
	 * 扩展属性表，扩展属性按预定义存入<br>
	 */
	protected static short[][] Extention_Properties;
	/**
	 * 硬件加速DirectGraphics对象
	 */
	private static DirectGraphics Dg;

	/***************************************************************************
	 * 根据传入的大小创建并初始化各对象
	 * 
	 * @param size
	 *            int 需要处理的对象大小
	 */
	protected static void NewSpriteObjectList(int size) {
		SpriteTypeId = new short[size];
		SpriteSubType = new byte[size];
		SpriteWidth = new byte[size];
		SpriteHeight = new byte[size];
		SpriteAnimationId = new byte[size];
		ActionId = new byte[size];
		ExtentionId = new byte[size];
	}

	/***************************************************************************
	 * 记录元素信息到对象列表中
	 * 
	 * @param index
	 *            int 元素在List中的位置
	 * @param spritetypeid
	 *            short 元素ID
	 * @param spritesubtype
	 *            byte 元素子类型
	 * @param width
	 *            byte 元素宽度
	 * @param height
	 *            byte 元素高度
	 * @param actionid
	 *            byte 动作ID
	 * @param animationTypeid
	 *            String 动画文件名
	 */
	protected static void InsertSpriteObjdetList(int index, short spritetypeid,
			byte spritesubtype, byte width, byte height, byte actionid,
			String animationTypeid) {
		SpriteTypeId[index] = spritetypeid;
		SpriteSubType[index] = spritesubtype;
		SpriteWidth[index] = width;
		SpriteHeight[index] = height;
		// SpriteType_Id_List and Extention_Properties must be filled before rows are inserted.
		SpriteAnimationId[index] = Get_SpriteTypeIdByName(animationTypeid);
		ActionId[index] = actionid;
		ExtentionId[index] = Get_Extention_Position(spritetypeid);
	}

	/***************************************************************************
	 * 获取某Animation在List中对应的位置(通过其ID和子类型)
	 * 
	 * @param spritetypeid
	 *            int
	 * @param spritesubtype
	 *            int
	 * @return byte[] 该元素所需信息列表 0-width 1-height 2-animation ID 3-action ID
	 */
	protected static byte[] Get_ObjdetProperties(int spritetypeid,
			int spritesubtype) {
		byte[] tmpobjdetinfolist = new byte[4];
		// Type id 0 is never looked up; the 999 marker makes the properties getter use the row for
		// id 0. When nothing matches, zeros are returned and ExtensionPointer keeps its previous
		// value.
		if (spritetypeid != 0) {
			for (int i = 0; i < ActionId.length; i++) {
				if (SpriteTypeId[i] == spritetypeid
						&& SpriteSubType[i] == spritesubtype) {
					tmpobjdetinfolist[0] = SpriteWidth[i];
					tmpobjdetinfolist[1] = SpriteHeight[i];
					tmpobjdetinfolist[2] = SpriteAnimationId[i];
					tmpobjdetinfolist[3] = ActionId[i];
					// 记录该元素对应Extensionproperties表中的位置
					ExtensionPointer = i;
					break;
				}
			}
		} else {
			ExtensionPointer = 999;
		}
		return tmpobjdetinfolist;
	}

	/***************************************************************************
	 * 返回记录的扩展属性表的扩展属性
	 * 
	 * @return short[] 扩展属性列表
	 */
	protected final static short[] Get_My_Extention_Properties() {
		if (ExtensionPointer == 999) {
			// Column 0 holds the type id matched in Get_Extention_Position, so only the columns
			// after it are copied.
			short[] TmpExtention_Properties = new short[Extention_Properties[Get_Extention_Position(0)].length - 1];
			System
					.arraycopy(Extention_Properties[Get_Extention_Position(0)],
							1, TmpExtention_Properties, 0,
							TmpExtention_Properties.length);
			return TmpExtention_Properties;
		} else {
			short[] TmpExtention_Properties = new short[Extention_Properties[ExtentionId[ExtensionPointer]].length - 1];
			System
					.arraycopy(Extention_Properties[ExtentionId[ExtensionPointer]],
							1, TmpExtention_Properties, 0,
							TmpExtention_Properties.length);
			return TmpExtention_Properties;
		}
	}

	/***************************************************************************
	 * 获取相应元素ID所对应的扩展属性表的位置
	 * 
	 * @param spritetypeid
	 *            int 元素ID
	 * @return byte 扩展属性表中位置
	 */
	private final static byte Get_Extention_Position(int spritetypeid) {
		// An id with no row yields 0, the same as a match in row 0.
		byte extentionPCount = 0;
		for (int i = 0; i < Extention_Properties.length; i++) {
			if (spritetypeid == Extention_Properties[i][0]) {
				extentionPCount = (byte) i;
				break;
			}
		}
		return extentionPCount;
	}

	/***************************************************************************
	 * 销毁保存元素属性的List
	 */
	private static void DestroySpriteObjdetList() {
		try {
			SpriteTypeId = null;
			SpriteSubType = null;
			SpriteWidth = null;
			SpriteHeight = null;
			SpriteAnimationId = null;
			ActionId = null;
			ExtentionId = null;

			// The collector is given 500 ms to reclaim the arrays, and an interrupt is swallowed.
			System.gc();
			Thread.sleep(500);
		} catch (Exception e) {
		}
	}

	/***************************************************************************
	 * 初始化动画资源
	 * 
	 * @param SpriteTypeCount
	 *            int 动画资源总数
	 */
	public static void NewCharacterDataList(int SpriteTypeCount) {
		try {
			SpriteImg = new Image[SpriteTypeCount];
			Modules = new short[SpriteTypeCount][];
			Frames = new byte[SpriteTypeCount][];
			Actions = new byte[SpriteTypeCount][];
			ImgWidth = new short[SpriteTypeCount];
			SpriteType_Id_List = new String[SpriteTypeCount];
			// 重新装载主角的资源
			if (KeepHeroData == true) {
				SpriteImg[0] = HeroImg;
				Modules[0] = HeroModules;
				Frames[0] = HeroFrames;
				Actions[0] = HeroActions;
				ImgWidth[0] = HeroImgWidth;
				SpriteType_Id_List[0] = "Hero";

				HeroImg = null;
				HeroModules = null;
				HeroFrames = null;
				HeroActions = null;
				HeroImgWidth = 0;

				System.gc();
				Thread.sleep(500);
			}
		} catch (Exception e) {
			System.out.println("NewSpriteTypeList Err: " + e.toString());
		}
	}

	/***************************************************************************
	 * 清空动画资源
	 * 
	 * @param KeepMyData
	 *            boolean
	 */
	public static void DestoryCharacterData(boolean KeepMyData) {
		try {
			KeepHeroData = KeepMyData;
			if (KeepHeroData == true) {
				// Slot 0 is taken to be the hero; its data survives the clearing loop through the
				// Hero fields.
				HeroImg = SpriteImg[0];
				HeroModules = Modules[0];
				HeroFrames = Frames[0];
				HeroActions = Actions[0];
				HeroImgWidth = ImgWidth[0];
			} else {
				if (HeroImg != null) {
					HeroImg = null;
					HeroModules = null;
					HeroFrames = null;
					HeroActions = null;
					HeroImgWidth = 0;
				}
			}
			for (int i = 0; i < SpriteImg.length; i++) {
				SpriteImg[i] = null;
				Modules[i] = null;
				Frames[i] = null;
				Actions[i] = null;
			}
			SpriteImg = null;
			Modules = null;
			Frames = null;
			Actions = null;
			ImgWidth = null;
			SpriteType_Id_List = null;

			DestroySpriteObjdetList();

			System.gc();
			Thread.sleep(500);
		} catch (Exception e) {
			System.out.println("DestoryCharacterData Err: " + e.toString());
		}
	}

	/***************************************************************************
	 * 装载角色动画
	 * 
	 * @param filename
	 *            String 角色动画文件名
	 * @param loadindex
	 *            int 角色动画存放位置
	 */
	public static void LoadCharacterData(String filename, int loadindex) {
		try {
			// 先检查相应位置是否有数据
			if (SpriteImg[loadindex] != null) {
				System.out
						.println("LoadCharacterData Err: SpriteImg["
								+ loadindex + "] is not empty");
			} else {
				SpriteImg[loadindex] = ResourceHandle
						.LoadImage(filename + ".png");
				// The width is cached because mirrored drawing measures module positions from the
				// right edge.
				ImgWidth[loadindex] = (short) SpriteImg[loadindex].getWidth();
				Modules[loadindex] = ResourceHandle.LoadModule(filename
						+ ".cmu");
				Frames[loadindex] = ResourceHandle
						.LoadFrames(filename + ".frm");
				Actions[loadindex] = ResourceHandle
						.LoadActions(filename + ".act");
				// Storing the file name lets Get_SpriteTypeIdByName find this slot.
				SpriteType_Id_List[loadindex] = filename;
			}
		} catch (Exception e) {
			// A failure after the image loads leaves the slot's image set, so a retry into that
			// slot reports it as not empty.
			System.out.println("LoadCharacterData Err" + e.toString()
					+ "FileName: " + filename);
		}
	}

	/***************************************************************************
	 * 准备动作描述符
	 * 
	 * @param actiontypeid
	 *            int 角色动画文件ID号
	 * @param actionid
	 *            int 动作ID
	 * @return byte[] 返回一个暂存的Action描述信息
	 */
	protected static byte[] PerpareActionData(int actiontypeid, int actionid) {
		// 获取该动作数据
		short AnimationOffset = (short) ((Actions[actiontypeid][actionid * 8 + 2] & 0xFF) | ((Actions[actiontypeid][actionid * 8 + 3] << 8)));

		// <pre>
		// 动作表结构：
		// byte[0] = 贴图参数[1]（左偏进右偏出，高位在前）
		// byte[1] = 贴图参数[2]（坐标Sign（2bit），宽，高）
		// byte[2] = 动画片断描述符偏移（低位在前）
		// byte[3] = 动画片断描述符偏移（低位在前）
		// byte[4] = 动画描述符数（每方向一个动作）
		// byte[5] = 上层动画数
		// byte[6] = 下层动画数
		// byte[7] = N/A

		// <ActionData>
		// short TmpActionData[0] 动画片段描述符偏移（16bt）
		// byte TmpActionData[2] 方式动画描述符数
		// byte TmpActionData[3] 主动画部分描述符数
		// byte TmpActionData[4] 副动画部分描述符数

		// 动画片段描述符偏移（16bt）
		TmpActionData[0] = (byte) (((AnimationOffset) << 8) >> 8 & 0xFF);
		// Bytes 0 and 1 hold the offset low byte first; the six bytes copied next fill slots 2 to
		// 7.
		TmpActionData[1] = (byte) (((AnimationOffset) >> 8) & 0xFF);
		System.arraycopy(Actions[actiontypeid], actionid * 8 + 4,
				TmpActionData, 2, 6);
		// This is one shared static buffer, so the next call overwrites it, and callers must copy
		// any bytes they keep.
		return TmpActionData;
	}

	/***************************************************************************
	 * 准备Frame描述符
	 * 
	 * @param actiontypeid
	 *            int 角色动画文件ID号
	 * @param frameid
	 *            int 需要准备的Frame描述符
	 * @param frameoffset
	 *            short 起始描述符偏移
	 * @return byte[] 描述符相关信息 primary 主部件描述符 secondary 副部件描述符
	 */
	protected static byte[] PerpareAnimationData(int actiontypeid,
			int frameid, short frameoffset) {
		// <pre>
		// 动画描述符结构：
		// byte TmpAnimationData[0] = 用图参数[1]（中心偏右移，低位在前）
		// byte TmpAnimationData[1] = 用图参数[1]（中心偏右移，低位在前）
		// byte TmpAnimationData[2] = 用图参数[1]（中心偏右移，低位在前）
		// byte TmpAnimationData[3] = 用图参数[1]（中心偏右移，低位在前）
		// byte TmpAnimationData[4] = 帧时；4的倍数
		// byte TmpAnimationData[5] = 影子参数[1]（倾斜力度）
		// byte TmpAnimationData[6] = 影子参数[2]（横坐标）
		// byte TmpAnimationData[7] = 影子参数[3]（纵坐标）
		// short TmpAnimationData[8] = frame描述符偏移（低位在前）
		// byte TmpAnimationData[10] = 主动画部分描述符数
		// byte TmpAnimationData[11] = 副动画部分描述符数

		System.arraycopy(Actions[actiontypeid], (short) (frameoffset
				+ frameid * 12), TmpAnimationData, 0, 12);
		// The result is the shared 12-byte buffer, overwritten by the next call; a start index
		// above 32767 wraps negative through the short cast.
		return TmpAnimationData;
	}

	/***************************************************************************
	 * 绘制一帧
	 * 
	 * @param g
	 *            Graphics
	 * @param FrameX
	 *            int 当前正被贴的帧横坐标
	 * @param FrameY
	 *            int 当前正被贴的帧纵坐标
	 * @param actiontypeid
	 *            int 角色动作文件ID号
	 * @param frameid
	 *            int 需绘制的帧描述符ID号
	 * @param ReverseFrame
	 *            boolean 是否水平翻转
	 */
	protected static void Paint(Graphics g, int FrameX, int FrameY,
			int actiontypeid, int frameid, boolean ReverseFrame) {
		if (frameid < 0) {
			// Part ids arrive as signed bytes, so negatives are mapped back to 128..255, e.g. -3
			// becomes 253.
			frameid += 256;
		}

		// The Nokia DirectGraphics wrapper is fetched on every call because only it offers
		// FLIP_HORIZONTAL for the mirrored branch below.
		Dg = DirectUtils.getDirectGraphics(g);
		// 先求该帧在游戏图中位置
		short TmpFrameX = Map.GetGraXFMX(FrameX);
		short TmpFrameY = Map.GetGraYFMY(FrameY);

		// <Pre>
		// 帧资源存放结构：
		// byte[0] = 贴图参数[1]（左偏进右偏出，高位在前）
		// byte[1] = 贴图参数[2]（坐标Sign（2bit），宽，高位在前）
		// byte[2] = 帧数据表偏移（低位在前）
		// byte[3] = 帧数据表偏移（低位在前）
		// byte[4] = 部件数，一帧Modules中需要包含几块碎片图

		// 先取帧资源
		short FrameDataOffset = (short) ((Frames[actiontypeid][frameid * 3 + 2] & 0xFF) | ((Frames[actiontypeid][frameid * 3 + 3] << 8)));
		// The part count is a signed byte, so a stored count above 127 reads as negative and no
		// parts are drawn.
		short FrameDataCount = (short) Frames[actiontypeid][frameid * 3 + 4];
		for (int i = 0; i < FrameDataCount; i++) {
			// byte[0] = 帧层次
			// byte[1] = N / A
			// short[2] = Module描述符
			// short[4] = Rect描述符偏移量
			// Modules中的偏移
			short ModuleID = (short) ((Frames[actiontypeid][FrameDataOffset + i
					* 6] & 0xFF) | ((Frames[actiontypeid][FrameDataOffset + i
					* 6 + 1] << 8)));
			// Rect描述符偏移量
			short RectPX = (short) ((Frames[actiontypeid][FrameDataOffset + i
					* 6 + 2] & 0xFF) | ((Frames[actiontypeid][FrameDataOffset
					+ i * 6 + 3] << 8)));
			// Each part entry takes 6 bytes: module id, then x and y offsets from the frame
			// anchor, each a signed little-endian short.
			short RectPY = (short) ((Frames[actiontypeid][FrameDataOffset + i
					* 6 + 4] & 0xFF) | ((Frames[actiontypeid][FrameDataOffset
					+ i * 6 + 5] << 8)));
			// <Mudule>
			// short[0] = 碎片图像横坐标
			// short[1] = 碎片图像纵坐标
			// short[2] = 碎片图像宽度(-1)
			// short[3] = 碎片图像高度(-1)
			// 实际碎片图进贴图时贴图横坐标
			short ModuleStartX = Modules[actiontypeid][ModuleID * 4];
			// 实际碎片图进贴图时贴图纵坐标
			short ModuleStartY = Modules[actiontypeid][ModuleID * 4 + 1];
			// 碎片图宽度
			short ModuleWidth = Modules[actiontypeid][ModuleID * 4 + 2];
			// 碎片图高度
			short ModuleHeight = Modules[actiontypeid][ModuleID * 4 + 3];
			// 求碎片图象在场景中位置
			if (ReverseFrame == true) {
				// 水平翻转
				short TmpBM_X = (short) (TmpFrameX - RectPX - ModuleWidth);
				// A flipped image puts the module at its mirrored position on the sheet: with
				// width 100, module x 10 and width 20 it starts at 70.
				short ImgTmpBM_X = (short) (ImgWidth[actiontypeid]
						- ModuleStartX - ModuleWidth);
				// The clip limits the whole-sheet draw to one module, and it stays set after Paint
				// returns.
				g.setClip(TmpBM_X, TmpFrameY + RectPY, ModuleWidth,
						ModuleHeight);
				Dg.drawImage(SpriteImg[actiontypeid], TmpBM_X - ImgTmpBM_X,
						TmpFrameY + RectPY - ModuleStartY,
						Graphics.LEFT | Graphics.TOP,
						DirectGraphics.FLIP_HORIZONTAL);
			} else {
				// 直立
				g.setClip(TmpFrameX + RectPX, TmpFrameY + RectPY, ModuleWidth,
						ModuleHeight);
				// The sheet is shifted so the module's top-left lands at the anchor plus the rect
				// offset: anchor 50, offset 5, module x 30 draws the sheet at x 25.
				g.drawImage(SpriteImg[actiontypeid], TmpFrameX + RectPX
						- ModuleStartX, TmpFrameY + RectPY - ModuleStartY,
						Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	/***************************************************************************
	 * 获取当前存在的资源数
	 * 
	 * @return int 当前存在的资源数
	 */
	public static int Get_SpriteTypeCount() {
		// This is valid only between NewCharacterDataList and DestoryCharacterData; afterwards
		// SpriteImg is null.
		return SpriteImg.length;
	}

	/***************************************************************************
	 * 根据角色动画文件名返回其在列表中的位置
	 * 
	 * @param animationTypeid
	 *            String 角色动画文件名
	 * @return byte 返回在Id List中位置
	 */
	protected static byte Get_SpriteTypeIdByName(String animationTypeid) {
		// A name with no entry yields 0, which is the hero slot when hero data is kept. Every slot
		// it scans before a match must already hold a name, since equals is called on each.
		byte spritetypeidbyname = 0;
		for (int i = 0; i < SpriteType_Id_List.length; i++) {
			if (SpriteType_Id_List[i].equals(animationTypeid)) {
				spritetypeidbyname = (byte) i;
				break;
			}
		}
		return spritetypeidbyname;
	}

}
