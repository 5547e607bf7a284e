package com.syribex.engine.act;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Map {
    /** Axis World_X.*/
    private static int World_X;
    /** Axis World_Y.*/
    private static int World_Y;
    /** Vx value.*/
    private static int Vx;
    /** Vy value.*/
    private static int Vy;
    /** Tile Size.*/
    private static int TileSize;
    /** LastRow value. */
    private static int LastRow;
    /** LastCol value. */
    private static int LastCol;
    /** MaxRow value. */
    private static int MaxRow;
    /** MaxCol value. */
    private static int MaxCol;
    /** RecCol value. */
    private static int RecCol;
    /** RecRow value. */
    private static int RecRow;
    /** OffsetX value. */
    private static int offsetX;
    /** offset Y value. */
    private static int offsetY;
    /** LayerCount value. */
    private static int LayerCount;
    /** RecentTileId value. */
    private static short RecentTileId;
    /** Map Image. */
    private static Image MapImage;
    /** L1Img value. */
    private static Image L1Img;
    /** L1Gra value. */
    private static Graphics L1Gra;
    /** Layers value. */
    protected static byte[][][] Layers;
    /** TileType value. */
    protected static byte[][] TileType;
    /** TileIdPx value. */
    protected static short[] TileIdPx;
    /** TileIdPy value. */
    protected static short[] TileIdPy;
    /** Start Row. */
    protected static int StartRow;
    /** Start Col. */
    protected static int StartCol;
    /** Screen Width. */
    private static short ScreenWidth;
    /** Screen Height. */
    private static short ScreenHeight;
    /** Map Canvas Width. */
    private static short MapCanvasWidth;
    /** Map Canvas Height. */
    private static short MapCanvasHeight;
    /** Map Rows. */
    private static byte Map_Rows;
    /** Map Colums. */
    private static byte Map_Colums;
    /** Visible X. */
    private static int VisibleX;
    /** Visible Y. */
    private static int VisibleY;
    /** Visible Width. */
    private static int VisibleW;
    /** Visible Height. */
    private static int VisibleH;

    /**
     * Constructor.
     */
    public Map(int scrW, int scrH, int tileSize) {
        // All state is static; every new Map replaces the shared buffer and sizes. The static
        // methods need TileSize and L1Gra from here first.
        Vy = 0;
        Vx = 0;
        World_Y = 0;
        World_X = 0;
        ScreenWidth = (short) scrW;
        ScreenHeight = (short) scrH;
        TileSize = tileSize;
        // Rows to cover the screen plus spare rows for partly scrolled tiles. Example: TileSize 16
        // gives 21 rows for height 320 and 20 rows for height 300. The byte cast wraps above 127.
        Map_Rows = (byte) (scrH % TileSize == 0 ? (scrH / TileSize + 1)
                : (scrH / TileSize + 2));
        Map_Colums = (byte) (scrW % TileSize == 0 ? (scrW / TileSize + 1)
                : (scrW / TileSize + 2));
        MapCanvasWidth = (short) (Map_Colums * TileSize);
        MapCanvasHeight = (short) (Map_Rows * TileSize);
        L1Img = Image.createImage(MapCanvasWidth, MapCanvasHeight);
        L1Gra = L1Img.getGraphics();
        VisibleX = 0;
        VisibleY = 0;
        VisibleW = scrW;
        VisibleH = scrH;
    }

    /**
     * Set VIsible Area...
     */
    public static final void SetVisible(int x, int y, int visibleW,
            int visibleH) {
        // These values are only stored and returned. Nothing in this class draws with them.
        VisibleX = x;
        VisibleY = y;
        VisibleW = visibleW;
        VisibleH = visibleH;
    }

    /**
     * Get Visible X.
     */
    public static final int Get_VisibleX() {
        return VisibleX;
    }

    /**
     * Get Visible Y.
     */
    public static final int Get_VisibleY() {
        return VisibleY;
    }

    /**
     * Get Visible Width.
     */
    public static final int Get_VisibleWidth() {
        return VisibleW;
    }

    /**
     * Get VisibleHeight.
     */
    public static final int Get_VisibleHeight() {
        return VisibleH;
    }

    /**
     * Set X and Y according to the axis. No Animation at all..
     *
     * @param x the x
     * @param y the y
     */
    public static final void SetPosition(int x, int y) {
        World_X = x;
        World_Y = y;
        LastRow = World_Y / TileSize;
        LastCol = World_X / TileSize;
        // Redraws every buffer cell for the new position, which CreateMap does not do for jumps.
        BufferMap(LastRow, LastCol, 0, Map_Rows, 0, Map_Colums);
    }

    /**
     * Set x & y according to the indecies.
     *
     * @param row          the row
     * @param col          the col
     *
     */
    public static final void SetPosition(short row, short col) {
        // Called with short arguments, this overload takes tile indices. Plain int arguments pick
        // the pixel overload instead.
        LastRow = row;
        LastCol = col;
        World_X = GetMapXFCol(col);
        World_Y = GetMapYFRow(row);
        BufferMap(LastRow, LastCol, 0, Map_Rows, 0, Map_Colums);
    }

    /**
     * Load the Map and its MapImage.
     *
     * @param fileName the file name
     *
     */
    public static final void LoadMap(String fileName) {
        StartCol = 0;
        StartRow = 0;
        ResourceHandle.LoadMap(fileName);
        ResourceHandle.LoadTiles();
        MapImage = ResourceHandle.LoadMapImage();
        System.gc();
        //get layers
        LayerCount = Layers.length;
        // Layers is indexed [layer][row][col] and must hold at least one layer after the loads
        // above.
        MaxRow = Layers[0].length;
        MaxCol = Layers[0][0].length;
        // With StartRow and StartCol at 0 and a map larger than the window, this gives startRow =
        // Map_Rows - 2 and startCol = 2, so the call below positions at tile (0, 0).
        int startCol = StartCol - 2 < 0 ? 2 : StartCol;
        startCol = StartCol + Map_Colums - 2 > Layers[0][0].length
                ? (Layers[0][0].length - Map_Colums) + 3 : startCol;
        int startRow = StartRow - Map_Rows + 2 < 0 ? Map_Rows - 2 : StartRow;
        startRow = StartRow + Map_Rows - 2 > Layers[0].length
                ? Layers[0].length - 1 : startRow;
        SetPosition((short) (startRow - (Map_Rows - 2)),
                (short) (startCol - 2));
    }

    /**
     * Load Map only.
     * @param fileName
     */
    public static final void LoadMapNoImage(String fileName) {
        StartCol = 0;
        StartRow = 0;
        ResourceHandle.LoadMap(fileName);
        ResourceHandle.LoadTiles();
        //get layers
        LayerCount = Layers.length;
        MaxRow = Layers[0].length;
        MaxCol = Layers[0][0].length;
        int startCol = StartCol - 2 < 0 ? 2 : StartCol;
        startCol = StartCol + Map_Colums - 2 > Layers[0][0].length
                ? (Layers[0][0].length - Map_Colums) + 3 : startCol;
        int startRow = StartRow - Map_Rows + 2 < 0 ? Map_Rows - 2 : StartRow;
        startRow = StartRow + Map_Rows - 2 > Layers[0].length
                ? Layers[0].length - 1 : startRow;
        SetPosition((short) (startRow - (Map_Rows - 2)),
                (short) (startCol - 2));
    }

    /**
     * Load Map Image. that's for when we only text for map is to be loaded.
     *
     * @param fileName the file name
     */
    public static final void LoadMapImage(String fileName) {
        MapImage = ResourceHandle.LoadImage(fileName);
        System.gc();
    }

    /**
     * Load level sprites. from a binary file. to this map.
     * 
     * @param fileName the file name
     * @param category1 the category1
     * @param category2 the category2
     * @param category3 the category3
     */
    public static final void LoadLevelSprite(String fileName,
            SpriteController category1, SpriteController category2,
            SpriteController category3) {
        short subType;
        short typeId;
        byte[] spriteBinaryData;
        short spriteX;
        short spriteY;
        byte category;
        short prizeId;
        short deadScript;
        short touchScript;
        byte Var1;
        byte Var2;
        byte[] temp;
        short[] tempExtendedProp;

        ResourceHandle.LoadOblFile(fileName);
        // The header holds three 16-bit little-endian counts, one per category, e.g. bytes 0x10,
        // 0x01 give 272. Each result is signed.
        byte[] strNumberofEntity = ResourceHandle.LoadSpriteInMap();//Load the level as a byte array.
        //every 2 bytes woth a number of entities in a category.
        short category1count = (short) ((strNumberofEntity[1] << 8)
                | (strNumberofEntity[0] & 0xff));
        short category2count = (short) ((strNumberofEntity[3] << 8)
                | (strNumberofEntity[2] & 0xff));
        short category3count = (short) ((strNumberofEntity[5] << 8)
                | (strNumberofEntity[4] & 0xff));
        //Init the Lists with its new values.
        category1.NewSpriteList(category1count);
        category2.NewSpriteList(category2count);
        category3.NewSpriteList(category3count);
        // One record is read per counted sprite. Records are read in order, so the counts must
        // match the number of records.
        for (int i = 0; i < category1count + category2count + category3count; i++) {
            //read the sprite one by one and move the pointer to the next.
            spriteBinaryData = ResourceHandle.Get_NextSprite();
            //Get the X location and Y location
            spriteX = (short) ((spriteBinaryData[1] << 8)
                    | (spriteBinaryData[0] & 0xff));
            spriteY = (short) ((spriteBinaryData[3] << 8)
                    | (spriteBinaryData[2] & 0xff));
            category = spriteBinaryData[4];
            subType = (short) ((spriteBinaryData[6] << 8)
                    | (spriteBinaryData[5] & 0xff));
            prizeId = (short) ((spriteBinaryData[8] << 8)
                    | (spriteBinaryData[7] & 0xff));
            deadScript = (short) ((spriteBinaryData[10] << 8)
                    | (spriteBinaryData[9] & 0xff));
            touchScript = (short) ((spriteBinaryData[12] << 8)
                    | (spriteBinaryData[11] & 0xff));
            typeId = (short) ((spriteBinaryData[34] << 8)
                    | (spriteBinaryData[33] & 0xff));
            // Bytes 42 and 43 are the last fields read, so each record must be at least 44 bytes.
            Var1 = spriteBinaryData[42];
            Var2 = spriteBinaryData[43];
            // Get the properties
            temp = Animation.Get_ObjdetProperties(typeId, subType);
            // Get Extended properties
            tempExtendedProp = Animation.Get_My_Extention_Properties();
            // Insert the sprite into its order...
            switch (category) {
                case 0:
                    // subType is narrowed to a byte here, so subtypes above 127 wrap.
                    category1.InsertSprite(temp[2], spriteX, spriteY, typeId, (byte) subType,
                            prizeId, deadScript, touchScript, temp[0], temp[1], temp[3],
                            tempExtendedProp, Var1, Var2);
                    break;

                case 1:
                    category2.InsertSprite(temp[2], spriteX, spriteY, typeId,
                            (byte) subType, prizeId, deadScript, touchScript, temp[0],
                            temp[1], temp[3], tempExtendedProp, Var1,
                            Var2);
                    break;

                case 2:
                    category3.InsertSprite(temp[2], spriteX, spriteY, typeId,
                            (byte) subType, prizeId, deadScript, touchScript, temp[0],
                            temp[1], temp[3], tempExtendedProp, Var1,
                            Var2);
                    break;

                // Records with any other category are read and dropped, but still use up one pass
                // of the loop.
                default:
                    break;
            }
        }
    }

    /**
     * Read String.
     */
    private static String readString(byte[] vect, int start, int end) {
        StringBuffer temp = new StringBuffer();
        for (int i = start; i < end; i++) {
            temp.append((char) vect[i]);
        }
        return temp.toString().trim();
    }

    /**
     * Move the map.
     */
    public static final void MoveMap() {
        if (Vx != 0) {
            // Keeps World_X within 0..MaxCol * TileSize - ScreenWidth, e.g. 0..560 for 50 columns
            // of 16 px on a 240 px screen. The upper clamp runs last, so it wins when the map is
            // narrower than the screen.
            World_X = World_X + Vx <= 0 ? 0 : World_X + Vx;
            World_X = World_X + ScreenWidth > MaxCol * TileSize
                    ? MaxCol * TileSize - ScreenWidth : World_X;
        }
        if (Vy != 0) {
            World_Y = World_Y + Vy <= 0 ? 0 : World_Y + Vy;
            World_Y = World_Y + ScreenHeight > MaxRow * TileSize
                    ? MaxRow * TileSize - ScreenHeight : World_Y;
        }
    }

    /**
     * Paint the map.
     *
     * @param g3 the g3
     */
    public static final void Paint(Graphics g3) {
        // L1Img is a ring buffer: map tile (row, col) always sits at cell (col % Map_Colums, row %
        // Map_Rows). Up to four copies of it are drawn so the part that wrapped past the right or
        // bottom edge lands after the rest.
        try {
            RecCol = GetMapColFPX(World_X);
            RecRow = GetMapRowFPY(World_Y);
            RecRow = RecRow < 0 ? 0 : RecRow;
            RecCol = RecCol < 0 ? 0 : RecCol;
            // This mask equals World_X % TileSize only when TileSize is a power of two, e.g. 37 &
            // 15 = 5 for TileSize 16.
            offsetX = World_X & (TileSize - 1);
            offsetY = World_Y & (TileSize - 1);
            // first Create the map...
            if (RecRow != LastRow || RecCol != LastCol) {
                CreateMap(RecRow, RecCol, offsetX, offsetY);
            }
            // then paint..
            g3.drawImage(L1Img, -offsetX - RecCol % Map_Colums * TileSize,
                    -offsetY - RecRow % Map_Rows * TileSize,
                    Graphics.TOP | Graphics.LEFT);
            // Example: Map_Colums 16, TileSize 16, RecCol 20 gives 20 % 16 = 4. The first copy is
            // shifted 64 px left, and this one starts at 256 - 64 = 192 px, where map columns
            // 32..35 wrapped to cells 0..3 belong.
            if (RecCol % Map_Colums != 0) {
                g3.drawImage(L1Img,
                        -offsetX + (MapCanvasWidth
                        - (RecCol % Map_Colums * TileSize)),
                        -offsetY - RecRow % Map_Rows * TileSize,
                        Graphics.TOP | Graphics.LEFT);
            }
            if (RecRow % Map_Rows != 0) {
                g3.drawImage(L1Img, -offsetX - RecCol % Map_Colums * TileSize,
                        -offsetY + (MapCanvasHeight
                        - (RecRow % Map_Rows * TileSize)),
                        Graphics.TOP | Graphics.LEFT);
            }
            if (RecRow % Map_Rows != 0 && RecCol % Map_Colums != 0) {
                g3.drawImage(L1Img,
                        -offsetX + (MapCanvasWidth
                        - (RecCol % Map_Colums * TileSize)),
                        -offsetY + (MapCanvasHeight
                        - (RecRow % Map_Rows * TileSize)),
                        Graphics.TOP | Graphics.LEFT);
            }
        } catch (Exception e) {
            // Any failure, including drawing after Destroy, skips the frame and prints the error.
            System.out.println("PaintMap Error: " + e.toString());
        }
    }

    /**
     * Paint Layer.
     * @param layer 
     * @param g3
     */
    public static final void paintLayer(Graphics g3, int layer) {
        // Layer indices above the top layer draw the top layer. Negative indices are not changed.
        if (layer > LayerCount - 1) {
            layer = LayerCount - 1;
        }
        // Draws straight to g3, tile by tile, without using the ring buffer.
        RecCol = GetMapColFPX(World_X);
        RecRow = GetMapRowFPY(World_Y);
        RecRow = RecRow < 0 ? 0 : RecRow;
        RecCol = RecCol < 0 ? 0 : RecCol;
        offsetX = World_X & (TileSize - 1);
        offsetY = World_Y & (TileSize - 1);
        for (int i = 0; i < Map_Rows; i++) {
            for (int j = 0; j < Map_Colums; j++) {
                if (RecRow + i < MaxRow && RecCol + j < MaxCol) {
                    RecentTileId = (short) Layers[layer][RecRow + i][RecCol + j];
                    if (RecentTileId != 0) { // created...
                        RecentTileId = (short) (RecentTileId < 0 ? 256 + RecentTileId : RecentTileId);
                        // The clip of g3 stays set to the last drawn tile, so callers reset it
                        // before further drawing.
                        g3.setClip(j * TileSize - offsetX, i * TileSize - offsetY, TileSize, TileSize);
                        g3.drawImage(MapImage, j * TileSize - offsetX - TileIdPx[RecentTileId], i * TileSize - offsetY
                                - TileIdPy[RecentTileId], Graphics.TOP | Graphics.LEFT);
                    } else {
                        continue; // empty tile...
                    }
                }
            }
        }
    }

    /**
     * Create the Map and down upon the movement we create the new colums or the
     * new rows.
     *
     * @param topRow the start row
     * @param leftCol the start col
     */
    private static final void CreateMap(int topRow, int leftCol, int offsetX,
            int offsetY) {
        // LastRow - topRow is -1 after scrolling one row down and 1 after one row up. Only the
        // single row that entered is redrawn, into the slot of the row that left. Any larger jump
        // falls to default and redraws nothing, so jumps must go through SetPosition, which fills
        // the whole buffer.
        switch (-(topRow - LastRow)) {
            case -1:
                BufferMap(topRow, leftCol, Map_Rows - 1, Map_Rows, 0, Map_Colums);
                break;
            case 1:
                BufferMap(topRow, leftCol, 0, 1, 0, Map_Colums);
                break;
            default:
                break;
        }
        // Set before the column step, so the column refresh reads rows from the new top row.
        LastRow = topRow;
        switch (-(leftCol - LastCol)) {
            case -1:
                BufferMap(topRow, leftCol, 0, Map_Rows, Map_Colums - 1, Map_Colums);
                break;
            case 1:
                BufferMap(topRow, leftCol, 0, Map_Rows, 0, 1);
                break;
            default:
                break;
        }
        LastCol = leftCol;
    }

    /**
     * create the map according to the Rec... vars.
     * @param topRow       the start row of the map
     * @param leftCol      the start col of the map
     * @param startRow     the start row
     * @param endRow       the end row
     * @param startCol     the start col
     * @param endCol       the end col
     */
    private static final void BufferMap(int topRow, int leftCol, int startRow,
            int endRow, int startCol, int endCol) {
        try {
            // Layers are drawn in index order, so a higher layer covers a lower one in the same
            // cell. Id 0 draws nothing and leaves the cell as it was.
            for (int k = 0; k < LayerCount; k++) {
                for (int i = startRow; i < endRow; i++) {
                    for (int j = startCol; j < endCol; j++) {
                        if (topRow + i < MaxRow && leftCol + j < MaxCol) {
                            RecentTileId = (short) Layers[k][topRow + i]
                                    [leftCol + j];
                            if (RecentTileId != 0) { // created...
                                // Tile ids are stored as signed bytes; adding 256 maps -128..-1 to
                                // 128..255, e.g. -1 becomes 255.
                                RecentTileId = (short) (RecentTileId < 0
                                        ? 256 + RecentTileId : RecentTileId);
                                // The clip limits drawing to one cell. The whole tile sheet is
                                // then drawn shifted by the tile's sheet offset, so only that tile
                                // shows.
                                L1Gra.setClip((leftCol + j)
                                        % Map_Colums
                                        * TileSize, (topRow + i) % Map_Rows
                                        * TileSize, TileSize, TileSize);
                                L1Gra.drawImage(MapImage, (leftCol + j)
                                        % Map_Colums
                                        * TileSize
                                        + (TileIdPx[RecentTileId]
                                        * -1), (topRow + i)
                                        % Map_Rows
                                        * TileSize
                                        + (TileIdPy[RecentTileId]
                                        * -1), Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("BufferMap Error: " + e.toString());
        }
    }

    /**
     * Set vxValue.
     * @param vx 
     */
    public static final void Set_Vx(int vx) {
        Vx = vx;
    }

    /**
     * Set vyValue.
     * @param vy 
     */
    public static final void Set_Vy(int vy) {
        Vy = vy;
    }

    /**
     * Get ScreenWidth.
     * @return ScreenWidth. 
     */
    public static final int Get_ScreenWidth() {
        return ScreenWidth;
    }

    /**
     * Get ScreenHeight.
     * @return ScreenHeight. 
     */
    public static final int Get_ScreenHeight() {
        return ScreenHeight;
    }

    /**
     * Get World X.
     * @return World X. 
     */
    public static final int GetWorld_X() {
        return World_X;
    }

    /**
     * Get World Y.
     * @return World Y. 
     */
    public static final int GetWorld_Y() {
        return World_Y;
    }

    /**
     * Get MapYFRow.
     * @param row 
     * @return MapYFRow.
     */
    public static final int GetMapYFRow(short row) {
        return row * TileSize;
    }

    /**
     * Get MapXFCol.
     * @param col 
     * @return MapXFCol.
     */
    public static final int GetMapXFCol(short col) {
        return col * TileSize;
    }

    /**
     * Get MapRowFPY.
     * @param y 
     * @return MapRowFPY.
     */
    public static final int GetMapRowFPY(long y) {
        return (int) (y / TileSize);
    }

    /**
     * Get MapColFPX.
     * @param x 
     * @return MapColFPX.
     */
    public static final int GetMapColFPX(long x) {
        return (int) (x / TileSize);
    }

    /**
     * Get GraXFMX.
     * @param mX 
     * @return GraXFMX.
     */
    public static final short GetGraXFMX(long mX) {
        // Converts a world x to screen x. The result is truncated to short.
        return (short) (mX - World_X);
    }

    /**
     * Get GraYFMY. 
     * @param mY 
     * @return GraYFMY.
     */
    public static final short GetGraYFMY(long mY) {
        return (short) (mY - World_Y);
    }

    /**
     * Get TileTypeFromMap. 
     * @param mX 
     * @param mY 
     * @return TileTypeFromMap.
     */
    public static final byte GetTileTypeFromMap(int mX, int mY) {
        return TileType[mY / TileSize][mX / TileSize];
    }

    /**
     * Get TileIdFromMap. 
     * @param Layer 
     * @param mX 
     * @param mY 
     * @return TileIdFromMap. 
     */
    public static final byte GetTileIdFromMap(int Layer, int mX, int mY) {
        // Takes pixel coordinates. Indices outside the map throw ArrayIndexOutOfBoundsException.
        return Layers[Layer][mY / TileSize][mX / TileSize];
    }

    /**
     * Get MapWidth.
     * @return MapWidth.
     */
    public static final int GetMapWidth() {
        return MaxCol * TileSize;
    }

    /**
     * GetMapHeight.
     * @return MapHeight. 
     */
    public static final int GetMapHeight() {
        return MaxRow * TileSize;
    }

    /**
     * Destroy and clear buffer.
     */
    public static final void Destroy() {
        MapImage = null;
        L1Img = null;
        L1Gra = null;
        Layers = null;
        TileType = null;
        TileIdPx = null;
        TileIdPy = null;
        try {
            System.gc();
            Thread.yield();
            // Blocks the calling thread for half a second. An interrupt is ignored.
            Thread.sleep(500);
        } catch (Exception e) {
        }
    }
}
