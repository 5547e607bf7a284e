/*
 * Loads one packed resource archive from the classpath into memory and parses named entries from
 * it into map, tile, sprite, animation and image data. OpenResFile must run first: it reads the
 * archive's index of 20-byte names with little-endian offsets and lengths, then reads the whole
 * archive into ResFile, and Destroy drops both. Each loader finds its entry through GetFileIndex,
 * which sets the shared cursor RecentStartBlock, and then moves that cursor forward as it reads
 * fields. LoadMap stores the tile and sprite-placement entry names that LoadTiles and
 * LoadSpriteInMap later look up, and LoadTiles stores the image name that LoadMapImage uses, so
 * these calls run in that order.
 */
package com.syribex.engine.act;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * All state is static, so there is one open archive and one read cursor, and calls from two
 * threads would interleave on the same cursor.
 */
public class ResourceHandle {
	//读取res包内的文件索引及偏移
	private static String[] RFileName = null;
	/**
	 * Offset of each entry from the first byte of the archive file, kept at the same index as its
	 * name in RFileName; ResFile holds the file from its first byte, so these offsets index
	 * ResFile directly.
	 */
	private static int[] B_Block = null;
	/**
	 * Length in bytes of each entry, kept at the same index as its name in RFileName.
	 */
	private static int[] L_Block =null;
	//资源包
	private static byte[] ResFile = null;
	/**
	 * Set by LoadTiles and read by LoadMapImage.
	 */
	private static String MapImageName = null;
	/**
	 * Entry names read from the map header; LoadTiles and LoadSpriteInMap look these up.
	 */
	private static String TileFileName = null;
	private static String MobFileName = null;
	//图片象素宽度, 地图模板的宽度
	private static byte PixelWidth = 0;
	//资源包总长度
	private static int ResFileLenght = 0;
	
	/**
	 * Used only to obtain a Class for getResourceAsStream.
	 */
	private static Object obj = new Object();
	private static InputStream file;
	//资源索引指针, 指向的位置为当前定位的文件在res包中的起始索引值
	private static int RecentStartBlock = 0;
	//用于保存上一次定位的文件的长度:字节
	private static int RecentLenOfBlock = 0;

	public static void OpenResFile(String FileName) {
		try{
			//读取res包内的文件索引及偏移
			LoadResFile("/" + FileName);
			//计算res资源文件总长度
			ResFileLenght = B_Block[RFileName.length-1]+ L_Block[RFileName.length-1];
			//建立读入流
			file = obj.getClass().getResourceAsStream("/"+FileName); //打开文件；
			// The stream is opened again from the start, so the header bytes are included and the
			// index offsets land directly in ResFile.
			ResFile = new byte[ResFileLenght];
			// readFully throws if the file is shorter than the computed length; the error is
			// printed and ResFile may be left partly filled.
			new DataInputStream(file).readFully(ResFile,0,ResFileLenght);
			file.close();
			file = null;
		}catch(Exception e){
			System.out.println("res init err: " + e.toString() );
			}
		}   
	
	protected static void LoadMap(String FileName) {
		//初始化读取区
		byte[] buf = new byte[20];
		int Index = 0;
		int RowIndex = 0;
		int ColIndex =  0;
		short Layers = 0;
		short nRows = 0;
		short mCols = 0;
		
		try{
 			//定位文件
			if (GetFileIndex(FileName)){
				// Skips two leading bytes; with the 48 header bytes that follow, layer data begins
				// 50 bytes into the entry.
				RecentStartBlock = RecentStartBlock + 2;
				//象素宽度
				PixelWidth = ResFile[RecentStartBlock];
				RecentStartBlock += 1;
				//Tile文件名
				System.arraycopy(ResFile,RecentStartBlock,buf,0,20);
				TileFileName = readString(buf);
				RecentStartBlock += 20;
				//Mob文件名
				System.arraycopy(ResFile,RecentStartBlock,buf,0,20);
				MobFileName = readString(buf);
				RecentStartBlock += 20;		
				//图层数
				Layers = ResFile[RecentStartBlock];
				// The layer count is a signed byte, so a value above 127 reads as negative and the
				// array allocation below throws.
				RecentStartBlock += 1;
				//行数
				nRows = 
					(short)((ResFile[RecentStartBlock+1]<<8) | ResFile[RecentStartBlock]& 0xff);
				RecentStartBlock += 2;
				//列数
				mCols = 
					(short)((ResFile[RecentStartBlock+1]<<8) | ResFile[RecentStartBlock]& 0xff);
				RecentStartBlock += 2;
				//起始行
				Map.StartRow = ResFile[RecentStartBlock];
				RecentStartBlock += 1;
				//起始列
				Map.StartCol = ResFile[RecentStartBlock];
				RecentStartBlock += 1;

				//图层, 有几个图层就建立几个数组
				Map.Layers = new byte[Layers][nRows][mCols];
				//平铺类型, 不受图层影响，每个图素具有一个属性值也就是平铺类型
				Map.TileType = new byte[nRows][mCols];
				//读入地图图层
				for (Index = 0; Index < Map.Layers.length; Index ++){
					// Data is row-major per layer: with 2 layers of 10 rows by 15 columns, 300
					// layer bytes come first, then 150 tile-type bytes.
					for (RowIndex = 0; RowIndex < Map.Layers[0].length; RowIndex ++ ){
						for (ColIndex = 0; ColIndex < Map.Layers[0][0].length; ColIndex ++){
							Map.Layers[Index][RowIndex][ColIndex] = ResFile[RecentStartBlock];
							RecentStartBlock = RecentStartBlock + 1;
						}
					}
				}
				//读入地图图素属性
				for (RowIndex = 0; RowIndex < Map.Layers[0].length; RowIndex ++){
					// The row bound comes from layer 0, so an entry with zero layers throws here
					// and the exception is only printed.
					for (ColIndex = 0; ColIndex < Map.Layers[0][0].length; ColIndex ++){
						Map.TileType[RowIndex][ColIndex] = ResFile[RecentStartBlock];
						RecentStartBlock = RecentStartBlock + 1;
					}
				}
			}
			buf = null;
			System.gc();
		}catch(Exception e){
			System.out.println("Load map err: " + e.toString()+" MapName:"+FileName );
			}
		}

		protected static void LoadTiles(){		
			//初始化读取区
			byte buf[] = new byte[20];
			short TCount =  0;
			int Index = 0;
			
			try{
				// Tile entry layout: a 20-byte image name, a 16-bit tile count, then 9 bytes per
				// tile.
				if (GetFileIndex(TileFileName)){
					System.arraycopy(ResFile,RecentStartBlock,buf,0,20);
					// The last four characters are replaced, so a stored name such as town.bmp
					// yields town.png; a name shorter than four characters throws and is only
					// printed.
					MapImageName = readString(buf);
					//[建立图片名字]
					MapImageName = 
						MapImageName.substring(0,MapImageName.length() - 4) + ".png";
					RecentStartBlock += 20;
					// Little-endian 16-bit read: & binds before |, so the low byte is masked and
					// the sign-extended high byte supplies the upper bits; bytes 0x0F,0x00 give 15
					// and 0x10,0xFF give -240.
					TCount = 
						(short)((ResFile[RecentStartBlock+1]<<8) | ResFile[RecentStartBlock]& 0xff);
					RecentStartBlock += 2;
					
					//建立图素帧
					Map.TileIdPx = new short[TCount+1];
					Map.TileIdPy = new short[TCount+1];
					
					// Each record is 9 bytes: a skipped id byte, 16-bit x and y on the map image,
					// then 4 skipped size bytes.
					for (Index = 1; Index < TCount+1; Index ++){
						//跳过图素ID
						RecentStartBlock += 1;
						//图素帧在地图图片上的X坐标值
						Map.TileIdPx[Index] =
							(short)((ResFile[RecentStartBlock+1]<<8) | ResFile[RecentStartBlock]& 0xff);
						RecentStartBlock += 2;
						//图素帧在地图图片上的Y坐标值
						Map.TileIdPy[Index] =
							(short)((ResFile[RecentStartBlock+1]<<8) | ResFile[RecentStartBlock]& 0xff);
						RecentStartBlock += 2;
						//跳过图素帧长宽信息
						RecentStartBlock += 4;
					}
				}
				 buf = null;
			}catch(Exception e){
				System.out.println("Load Tile Err:"+e.toString() );
				}
 		}
		
		protected static Image LoadMapImage(){
			 // If LoadTiles has not set MapImageName, no index name equals null, so this returns
			 // null.
			 return LoadImage(MapImageName);
		}
		
		protected final static void LoadOblFile(String ObjFileName){			
			byte Count = 0;
			int Index = 0;
			short TypeId = 0;
			short SubType = 0;
			byte Width = 0;
			byte Height = 0;
			byte ActionId = 0;
			String ActFileName = null;

			byte buf[] = new byte[20];
			try{
				// Count is a signed byte. Each record is 27 bytes: type id, subtype (2 bytes each),
				// width, height, a 20-byte animation name and the start action.
				if (GetFileIndex(ObjFileName)){
					//NPC数量
					Count = ResFile[RecentStartBlock];
					RecentStartBlock += 1;
					Animation.NewSpriteObjectList(Count);
					// A zero or negative count skips the loop.
					for(Index = 0; Index < Count; Index ++){
						//元素类型ID
						TypeId = 
							(short)((ResFile[RecentStartBlock+1]<<8) | ResFile[RecentStartBlock]& 0xff);
						RecentStartBlock += 2;
						
						//元素子类型
						SubType = 
							(short)((ResFile[RecentStartBlock+1]<<8) | ResFile[RecentStartBlock]& 0xff);
						RecentStartBlock += 2;
						//元素宽度
						Width = ResFile[RecentStartBlock];
						RecentStartBlock += 1;
						//元素高度
						Height = ResFile[RecentStartBlock];
						RecentStartBlock += 1;
						//读入 ActFileName
						System.arraycopy(ResFile,RecentStartBlock,buf,0,20);
						ActFileName = readString(buf);
						RecentStartBlock += 20;
						//动作ID
						ActionId = ResFile[RecentStartBlock];
						RecentStartBlock += 1;
						//加入NPC
						Animation.InsertSpriteObjdetList(Index,TypeId,(byte)SubType,Width,Height,ActionId,ActFileName);
						ActFileName = null;
					}
				}
				buf = null;
			}catch(Exception e){
				System.out.println("load LoadOblFile error" + e.toString() );
			}
		}
		
		protected final static byte[] LoadSpriteInMap(){
			byte[] buf = new byte[6];
			try{
				// Mob entry: two skipped bytes, a 6-byte header returned to the caller, then
				// 44-byte sprite records that Get_NextSprite reads in turn from the cursor left
				// here.
				if (GetFileIndex(MobFileName) != false){
					RecentStartBlock += 2;
					System.arraycopy(ResFile,RecentStartBlock,buf,0,6);
					RecentStartBlock += 6;
				}
				// If the entry is missing, the header comes back unfilled and the cursor does not
				// move.
				return buf;			
			}catch(Exception e){
				System.out.println("LoadSpriteInMap error" + e.toString() );
				return buf;
			}
		}
		
		/**
		 * Reads at the shared cursor, so it must follow LoadSpriteInMap with no other lookup in
		 * between; the caller decides how many records to read. Reading past the end of ResFile
		 * makes arraycopy throw before copying, so the buffer comes back unfilled.
		 */
		protected final static byte[] Get_NextSprite(){
			byte buf[] = new byte[44];
			try{
				System.arraycopy(ResFile,RecentStartBlock,buf,0,44);
				RecentStartBlock += 44;
				return buf;
			}catch(Exception e){
				System.out.println("Get_NextSprite error" + e.toString() );
				return buf;
			}
		}
		
		public static Image LoadImage(String FileName) {		
			Image Img = null;
			// Decodes the image straight from the archive bytes at the entry's offset and length;
			// returns null when the name is not in the index.
			if (GetFileIndex(FileName))
				Img = Image.createImage(ResFile,RecentStartBlock,RecentLenOfBlock);
			 return Img;
		}
		
		protected static short[] LoadModule(String FileName) {
			//初始化读取区
			short[] pm = null;
			int Count = 0;
			int Index = 0;
			
			try{
				// Module entry: a 20-byte name, a 16-bit count, then four 16-bit values per
				// module; a count of 3 gives 12 shorts from 24 bytes.
				if (GetFileIndex(FileName)){
					RecentStartBlock += 20;
					Count = 
						(short)((ResFile[RecentStartBlock+1]<<8) | ResFile[RecentStartBlock]& 0xff);
					RecentStartBlock += 2;

					//建立数组
					pm = new short[Count*4];
					for (Index = 0; Index < Count*4; Index ++){
						pm[Index] = 
							(short)((ResFile[RecentStartBlock+1]<<8) | ResFile[RecentStartBlock]& 0xff);
						RecentStartBlock += 2;
					}
				}
			}catch(Exception e){
				System.out.println("LoadModule Err: "+e.toString()+FileName);
			}
			// Null if the lookup failed; if reading fails partway, the partly filled array is
			// still returned.
			return pm;		
			}
		
		protected static byte[] LoadFrames(String FileName) {
			//初始化读取区
			byte[] pf = null;
			short Count = 0;
			int FCount = 0;
			int Index = 0;
			int FIndex = 0;
			short Size = 0;
			
			try{
				// Two passes: the first walks the entry only to size the output, and the second
				// rewinds and copies.
				if (GetFileIndex(FileName)){
					RecentStartBlock += 20;
					Count = 
						(short)((ResFile[RecentStartBlock+1]<<8) | ResFile[RecentStartBlock]& 0xff);
					RecentStartBlock += 2;
					//建立数组, 计算帧存储的总字节数
					Size += 2;
					Size += Count*3;
					for (Index = 0; Index< Count; Index ++){
						// Frame counts are signed bytes, so a group holds at most 127 frames.
						FCount =  ResFile[RecentStartBlock];
						RecentStartBlock += 1;
						Size += FCount*6;
						RecentStartBlock += FCount*6;
					}
					
					//根据计算得到的数据建立数组, 并重新读取FrameEntries
					GetFileIndex(FileName);
					pf = new byte[Size];	
					RecentStartBlock += 20;
				
					Count = 
						(short)((ResFile[RecentStartBlock+1]<<8) | ResFile[RecentStartBlock]& 0xff);
					// The 16-bit count is copied unchanged, in little-endian order.
					pf[FIndex] = ResFile[RecentStartBlock];
					pf[FIndex+1] = ResFile[RecentStartBlock+1];
					FIndex += 2;
					RecentStartBlock += 2;
					//帧的起始地址
					Size = (short)(Count*3);
					Size += FIndex;
					// Each index entry holds the little-endian 16-bit offset of its frames in pf,
					// then the frame count; Size is a short, so the output is limited to 32767
					// bytes.
					for (Index = 0; Index < Count; Index ++){
						//帧数量
						FCount = ResFile[RecentStartBlock];
						RecentStartBlock += 1;
						//帧地址
						pf[Index*3+FIndex] = (byte)((Size<<8)>>8 & 0xff);
						pf[Index*3+FIndex+1] = (byte)((Size>>8) & 0xff);
						//帧数量
						pf[Index*3+FIndex+2] = (byte)FCount;
						//帧內容
						System.arraycopy(ResFile,RecentStartBlock,pf,Size,FCount*6);
						RecentStartBlock += FCount*6;
						Size += FCount*6;
					}
				}
			}catch(Exception e){
				System.out.println("LoadFrames Err: "+e.toString()+FileName);
				}
			return pf;		
		}
		
		protected static byte[] LoadActions(String FileName) {
			//初始化读取区
			byte[] pa = null;
			int Count = 0;
			int FCount = 0;
			int Index = 0;
			int AIndex = 0;
			short Size = 0;

			try{
				// Source action layout: a 20-byte name, a frame-count byte, 5 header bytes, then
				// 22 bytes per frame; the output keeps 8 bytes per action and 12 per frame.
				if (GetFileIndex(FileName)){
					//读取动作实体长度
					RecentStartBlock += 20;
					Count = 
						(short)((ResFile[RecentStartBlock+1]<<8) | ResFile[RecentStartBlock]& 0xff);
					RecentStartBlock += 2;

					//计算动作实体总长度
					Size += 2;
					Size += Count*8;
					for (Index = 0; Index< Count; Index ++){
						//跳过动作名
						RecentStartBlock += 20;
						//读取动作帧数
						FCount =  ResFile[RecentStartBlock];
						RecentStartBlock += 1;
						Size += FCount*12;
						// Skips the 5 header bytes and this action's frame records to reach the
						// next action.
						RecentStartBlock += FCount*22 + 5;
					}
					
					//根据计算得到的数据建立数组, 并重新读取动作实体
					GetFileIndex(FileName);
					pa = new byte[Size];

					//读取动作实体数
					RecentStartBlock += 20;
					Count = 
						(short)((ResFile[RecentStartBlock+1]<<8) | ResFile[RecentStartBlock]& 0xff);
					pa[AIndex] = ResFile[RecentStartBlock];
					pa[AIndex+1] = ResFile[RecentStartBlock+1];
					AIndex += 2;
					RecentStartBlock += 2;
					//动作地址
					Size = (short)(Count*8);
					Size += AIndex;
					
					// Each 8-byte action entry holds the little-endian 16-bit offset of its frames
					// in pa, the 5 copied header bytes, then the frame count.
					for (Index = 0; Index < Count; Index ++){
						//跳过动作名
						RecentStartBlock += 20;
						// The frame count is a signed byte, so at most 127 frames per action. Each
						// 22-byte source frame becomes 12 bytes: the two leading bytes are copied
						// as is, then only the first byte of each of ten little-endian 16-bit
						// fields, so field values above 255 lose their high byte.
						FCount = ResFile[RecentStartBlock];
						RecentStartBlock += 1;
						//动作地址
						pa[Index*8+AIndex] = (byte)((Size<<8)>>8 & 0xff);
						pa[Index*8+AIndex+1] = (byte)((Size>>8) & 0xff);
						//动作名长度
						System.arraycopy(ResFile,RecentStartBlock,pa,Index*8+AIndex+2,5);
						RecentStartBlock += 5;
						//动作帧数量
						pa[Index*8+AIndex+7] = (byte)FCount;
						//动作帧
						for (int DetIndex = 0; DetIndex < FCount;DetIndex ++ ){
							//帧Index
							pa[Size + DetIndex*12] = ResFile[RecentStartBlock];
							RecentStartBlock += 1;
							//帧Count
							pa[Size + DetIndex*12+1] = ResFile[RecentStartBlock];
							RecentStartBlock += 1;
							//帧X 
							pa[Size + DetIndex*12+2] = ResFile[RecentStartBlock];
							RecentStartBlock += 2;
							//帧Y
							pa[Size + DetIndex*12+3] = ResFile[RecentStartBlock];
							RecentStartBlock += 2;
							//碰撞模块索引
							pa[Size + DetIndex*12+4] = ResFile[RecentStartBlock];
							RecentStartBlock += 2;
							//触发模块索引
							pa[Size + DetIndex*12+5] = ResFile[RecentStartBlock];
							RecentStartBlock += 2;
							//攻击模块索引
							pa[Size + DetIndex*12+6] = ResFile[RecentStartBlock];
							RecentStartBlock += 2;
							//阻挡模块索引
							pa[Size + DetIndex*12+7] = ResFile[RecentStartBlock];
							RecentStartBlock += 2;
							//动作属性
							pa[Size + DetIndex*12+8] = ResFile[RecentStartBlock];
							RecentStartBlock += 2;
							//暂停
							pa[Size + DetIndex*12+9] = ResFile[RecentStartBlock];
							RecentStartBlock += 2;
							//声音
							pa[Size + DetIndex*12+10] = ResFile[RecentStartBlock];
							RecentStartBlock += 2;
							//事件ID
							pa[Size + DetIndex*12+11] = ResFile[RecentStartBlock];
							RecentStartBlock += 2;
						}
						// Moves the write offset past this action's frames, which gives the next
						// action's offset.
						Size += FCount*12;
					}  
				}
			}catch(Exception e){
				System.out.println("LoadAction Err: "+e.toString()+FileName);
			}
			return pa;		
		}
		
		public final static void LoadSpriteExtentionProperties(String FileName){
			int Rows = 0;
			int Cols = 0;
			int Row = 0;
			int Col = 0;
			// The lookup sits outside the try, so if no archive is open its exception reaches the
			// caller.
			if (GetFileIndex(FileName)){
				try{
					// Layout: a 20-byte name, 16-bit row and column counts, then rows*cols
					// little-endian 16-bit values in row-major order. The previous table is
					// replaced before reading, so a failed read leaves a partly filled table.
					RecentStartBlock += 20;
					Rows = 
						(short)((ResFile[RecentStartBlock+1]<<8) | ResFile[RecentStartBlock]& 0xff);
					RecentStartBlock += 2;
					Cols = 
						(short)((ResFile[RecentStartBlock+1]<<8) | ResFile[RecentStartBlock]& 0xff);
					RecentStartBlock += 2;
					Animation.Extention_Properties = null;
					Animation.Extention_Properties = new short[Rows][Cols];
					for (Row = 0; Row < Rows; Row ++){
						for(Col = 0; Col < Cols; Col ++){
							Animation.Extention_Properties[Row][Col] = 
								(short)((ResFile[RecentStartBlock+1]<<8) | ResFile[RecentStartBlock]& 0xff);
							RecentStartBlock += 2;
						}
					}
				} catch (Exception e){
					System.out.println("LoadSpriteExtentionProperties: " + e.toString() );
				}
			}
		}
		private final static boolean GetFileIndex(String FileName){
			boolean find = false;
			// Linear search in which the first exact, case-sensitive match wins; on a miss the
			// cursor and length keep their old values. Needs OpenResFile to have filled the index.
			for (int i = 0; i < RFileName.length; i++){
				if (RFileName[i].equals(FileName)){
					RecentStartBlock = B_Block[i];
					RecentLenOfBlock = L_Block[i];
					find = true;
					break;
				}
			}
			if (find == false)
				System.out.println("Get File Error: "+FileName+" Not Found.");
			return find;
		}

		private final static void LoadResFile(String FileName) {
			try
	 		{
				InputStream file = new Object().getClass().getResourceAsStream(FileName);
				// The first byte is the entry count, read as signed, so an archive holds at most
				// 127 entries; at end of stream read returns -1, and the negative array size
				// throws.
				byte b = (byte)file.read();
				
				RFileName = new String[b];
				B_Block = new int[b];
				L_Block = new int[b];
				// Each index record is 28 bytes: a 20-byte name, then a little-endian offset and
				// length.
				for(int i = 0; i < b; i ++){
					RFileName[i] = readString(file,(byte)20);
					B_Block[i] = ResourceHandle.readInt(file);
					L_Block[i] = ResourceHandle.readInt(file);
				}
				file.close();
				file = null;
				System.gc();
	 		}catch (Exception e)
	 			{	
				System.out.println("LoadResFile: "+e.toString()+FileName);
				}
		}

		protected static byte GetPixelWidth(){
			return PixelWidth;
		}
		
		private static String readString(InputStream file, byte nbByte)
		throws IOException
		{
			byte[] b = new byte[nbByte];
			StringBuffer buffer = new StringBuffer();
			new DataInputStream(file).readFully(b);
			for (int i=0; i<nbByte; i++)
				buffer.append((char)b[i]);
			// trim drops trailing padding such as spaces or zero bytes; each byte becomes one
			// char, so names are expected in ASCII.
			return buffer.toString().trim();
		}

		private static int readInt(InputStream file)
			throws IOException{
				byte[] b = new byte[4];
				new DataInputStream(file).readFully(b);
				// Bytes 10 27 00 00 give 0x2710 = 10000.
				return ((b[3]&0xFF)<<24)	//MSByte -> LSByte: [3][2][1][0]
						|((b[2]&0xFF)<<16) 
						|((b[1]&0xFF)<<8)
						|(b[0]&0xFF);
				}

		/**
		 * The same conversion as the stream overload, applied to an already copied 20-byte buffer.
		 */
		private static String readString(byte FileName[])
		{
			StringBuffer buffer = new StringBuffer();
			for (int i=0; i<FileName.length; i++)
				buffer.append((char)FileName[i]);
			return buffer.toString().trim();
		}

		public static void Destroy(){
			//[销毁RES包内存索引]
			RFileName = 	null;
			B_Block = null;
			L_Block =null;
			//[销毁 地图图片]
			MapImageName = null;
			TileFileName = null;
			MobFileName = null;
			//[销毁 RES资源包]
			ResFile = null;
			
			try
			 {
				 // Requests a collection and pauses the calling thread for 500 ms before
				 // returning.
				 System.gc();
				 Thread.yield();
				 Thread.sleep(500);
				}
			catch(Exception e) { System.out.println("FreeRes Err: " + e.toString()); }
			
			}
}
