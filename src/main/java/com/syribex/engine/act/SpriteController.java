/*
 * Keeps a fixed-size pool of sprites as parallel arrays indexed by slot, holding each slot's
 * position, speed, facing, hit boxes, scripts and animation state. NewSpriteList must run first to
 * size the arrays and mark every slot dead. After that, InsertSprite fills slots in order, while
 * ActiveSprite reuses the first dead slot it finds. Action and frame data come from Animation
 * through ChangeAction, and Animate steps the frame timer, reloads frame data and moves to the
 * next action when a locked action ends. PaintSpriteQueue drives live sprites through Animate,
 * Move, RefreshVisibility and painting on each call, and Destory releases the arrays.
 */
package com.syribex.engine.act;

import javax.microedition.lcdui.Graphics;

public class SpriteController
{
    /**
     * LoopCount is how many Animate calls the current frame lasts.
     */
    private byte[] LoopCount;
    private byte[] Frame_Vx;
    private byte[] Frame_Vy;
    /**
     * FrameLoop counts the calls already spent on the current frame, starting at 1.
     */
    private byte[] FrameLoop;
    /**
     * LoopFrameID is the frame a repeating action jumps back to when it runs past
     * PlayingFramesCount.
     */
    private byte[] LoopFrameID;
    /**
     * Next_Action is the action started when a locked action finishes; GetActionData reloads it on
     * every action change.
     */
    private byte[] Next_Action;
    private byte[] SpriteWidth;
    private byte[] SpriteHeight;
    private byte[] SubType;
    private byte[] Var1;
    private byte[] Var2;
    private byte[] AttackX;
    private byte[] AttackY;
    private byte[] AttackW;
    private byte[] AttackH;
    private byte[] TLX;
    private byte[] TLY;
    private byte[] BRX;
    private byte[] BRY;
    /**
     * PaintingFrameId is the frame id handed to Animation.Paint, taken from the frame data, unlike
     * FrameIndex, which counts frames within the action.
     */
    private byte[] PaintingFrameId;
    private byte[] Vx;
    private byte[] Vy;
    private byte[] RecentAction;
    private byte[] SpriteAnimationId;
    /**
     * Replaced by the arrays Animation returns in GetActionData and GetAnimationData.
     */
    private byte[] TmpActionData = new byte[6];
    private byte[] TmpAnimationData = new byte[12];
    
    private short[] PlayingFramesCount;
    private short[] FrameIndex;
    private short[] Prize;
    private short[] DeadScript;
    private short[] TouchScript;
    /**
     * StartOffSet is the 16-bit offset of the action's frame data, passed back to Animation each
     * time a frame is loaded.
     */
    private short[] StartOffSet;
    private short[] SpriteTypeId;

    /**
     * Next slot InsertSprite writes, and the slot where ActiveSprite starts looking for a dead
     * entry.
     */
    private int Pointer;
    /**
     * First slot PaintSpriteQueue scans for non-NPC controllers; it is kept between calls.
     */
    private int PaintPointer;
    private int[] PosX;
    private int[] PosY;
    
    /**
     * Per-slot extra data; InsertSprite stores the array reference it is given, and ActiveSprite
     * stores the one Animation returns.
     */
    protected short[][] Exp;
    private boolean[] FaceLeft;
    private boolean[] Action_Lock;
    private boolean[] Repeat_Ani;
    private boolean[] Visible;
    private boolean[] Dead;
    
    /**
     * When true, PaintSpriteQueue always scans from slot 0 and never stops early.
     */
    private boolean IsNpc;
    
    public SpriteController(boolean isNPC)
    {
        this.IsNpc = isNPC;
        this.PaintPointer = 0;
    }
    
    public SpriteController()
    {
        this.IsNpc = false;
        this.PaintPointer = 0;
    }

    /**
     * Every array gets the same length, so a slot index is valid for all of them; calling this
     * again discards all earlier sprites.
     */
    public final void NewSpriteList(int dim)
    {
        LoopCount = new byte[dim];
        Frame_Vx = new byte[dim];
        Frame_Vy = new byte[dim];
        FrameLoop = new byte[dim];
        LoopFrameID = new byte[dim];
        Next_Action = new byte[dim];

        AttackX = new byte[dim];
        AttackY = new byte[dim];
        AttackW = new byte[dim];
        AttackH = new byte[dim];
        TLX = new byte[dim];
        TLY = new byte[dim];
        BRX = new byte[dim];
        BRY = new byte[dim];
        PaintingFrameId = new byte[dim];
        Vx = new byte[dim];
        Vy = new byte[dim];
        RecentAction = new byte[dim];
        SpriteWidth = new byte[dim];
        SpriteHeight = new byte[dim];
        SubType = new byte[dim];
        SpriteAnimationId = new byte[dim];
        this.Var1 = new byte[dim];
        this.Var2 = new byte[dim];

        PlayingFramesCount = new short[dim];
        FrameIndex = new short[dim];
        Prize = new short[dim];
        DeadScript = new short[dim];
        TouchScript = new short[dim];
        StartOffSet = new short[dim];
        SpriteTypeId = new short[dim];
        Exp = new short[dim][];

        PosX = new int[dim];
        PosY = new int[dim];

        FaceLeft = new boolean[dim];
        Action_Lock = new boolean[dim];
        Repeat_Ani = new boolean[dim];
        Visible = new boolean[dim];
        Dead = new boolean[dim];

        this.Pointer = 0;

        // Slots start dead so ActiveSprite can claim them and PaintSpriteQueue skips them; Visible
        // stays false until RefreshVisibility sets it.
        for (int i = 0; i < SpriteTypeId.length; i++)
        {
            Dead[i] = true;
        }
    }

    /**
     * Writes the slot at Pointer without checking whether it is dead, so slots fill in order;
     * inserting more than dim sprites throws ArrayIndexOutOfBoundsException.
     */
    protected final void InsertSprite(byte AnimationId, int PX, int PY, short SpriteTypeId, byte SubType, short PrizeId, short DeadScript, short TouchScript, byte W, byte H, byte StartAction, short[] iExp, byte var1, byte var2)
    {
        PosX[Pointer] = PX;
        PosY[Pointer] = PY;
        this.SubType[Pointer] = SubType;
        Prize[Pointer] = PrizeId;
        this.DeadScript[Pointer] = DeadScript;
        this.TouchScript[Pointer] = TouchScript;		
		
        SpriteWidth[Pointer] = W;
        SpriteHeight[Pointer] = H;
        SpriteAnimationId[Pointer] = AnimationId;
        this.SpriteTypeId[Pointer] = SpriteTypeId;
        Dead[Pointer] = false;
        FaceLeft[Pointer] = true;
        this.Exp[Pointer] = iExp;
        this.Var1[Pointer] = var1;
        this.Var2[Pointer] = var2;
        // SpriteAnimationId must already be set here, since ChangeAction looks up the action data
        // by that id.
        ChangeAction(Pointer, StartAction, 0);
        Pointer++;
    }

    public final void Set_Position(int Index, int PX, int PY)
    {
        PosX[Index] = PX;
        PosY[Index] = PY;
    }

    public final void Set_Speed(int Index, byte Vx, byte Vy)
    {
        this.Vx[Index] = Vx;
        this.Vy[Index] = Vy;
    }

    public final void Set_FaceLeft(int Index, boolean BL)
    {
        FaceLeft[Index] = BL;
    }

    public final void Set_Prize(int Index, byte Rand)
    {
        Prize[Index] = Rand;
    }

    public final void Set_Visibility(int Index, boolean Visible)
    {
        this.Visible[Index] = Visible;
    }

    public final void Set_Dead(int Index, boolean Dead)
    {
        this.Dead[Index] = Dead;
    }

    /**
     * Call this after any ChangeAction, because ChangeAction reloads Action_Lock and Next_Action
     * from the action data and would overwrite these values.
     */
    public final void Set_NextAction(int Index, byte NextAction)
    {
        Action_Lock[Index] = true;
        Next_Action[Index] = NextAction;
    }

    public final short[] Get_Exp(int Index)
    {
        return Exp[Index];
    }

    public final byte Get_AttackX(int Index)
    {
        // When facing left, the box is mirrored around the sprite's x, with the width read as
        // unsigned. Example: AttackX 5 and AttackW 10 span 5..15 facing right; facing left they
        // give -15, so the box spans -15..-5.
        return FaceLeft[Index] ? (byte) (-AttackX[Index] - (AttackW[Index] < 0 ? AttackW[Index] + 256 : AttackW[Index])) : AttackX[Index];
    }

    public final byte Get_AttackY(int Index)
    {
        return AttackY[Index];
    }

    public final byte Get_AttackW(int Index)
    {
        return AttackW[Index];
    }

    public final byte Get_AttackH(int Index)
    {
        return AttackH[Index];
    }

    public final byte Get_TLX(int Index)
    {
        // Mirrors the body box the same way as Get_AttackX, with BRX read as an unsigned byte in
        // place of the width; TLX 2 and BRX 6 give -8 when facing left.
        return FaceLeft[Index] ? (byte) (-TLX[Index] - (BRX[Index] < 0 ? BRX[Index] + 256 : BRX[Index])) : TLX[Index];
    }

    public final byte Get_TLY(int Index)
    {
        return TLY[Index];
    }

    public final byte Get_BRX(int Index)
    {
        return BRX[Index];
    }

    public final byte Get_BRY(int Index)
    {
        return BRY[Index];
    }

    public final int Get_RecentAction(int Index)
    {
        return RecentAction[Index];
    }

    /**
     * Returns the painted frame id, not the frame's position within the action.
     */
    public final int Get_RecentFrame(int Index)
    {
        return PaintingFrameId[Index];
    }

    public final int Get_PosX(int Index)
    {
        return PosX[Index];
    }

    public final int Get_PosY(int Index)
    {
        return PosY[Index];
    }

    public final int Get_Vx(int Index)
    {
        return Vx[Index];
    }

    public final int Get_Vy(int Index)
    {
        return Vy[Index];
    }

    public final boolean Get_FaceLeft(int Index)
    {
        return FaceLeft[Index];
    }

    public final boolean Get_ActionLocked(int Index)
    {
        return Action_Lock[Index];
    }

    public final byte Get_SubType(int Index)
    {
        return SubType[Index];
    }

    public final short Get_Prize(int Index)
    {
        return Prize[Index];
    }

    public final short Get_SpriteTypeId(int Index)
    {
        return SpriteTypeId[Index];
    }

    public final boolean Get_Dead(int Index)
    {
        return Dead[Index];
    }

    public final boolean Get_Visibility(int Index)
    {
        return Visible[Index];
    }

    public final byte Get_Var1(int Index)
    {
        return Var1[Index];
    }

    public final byte Get_Var2(int Index)
    {
        return Var2[Index];
    }

    /**
     * Returns the pool capacity, dead slots included.
     */
    public final int Get_SpriteCount()
    {
        return SpriteTypeId.length;
    }

    public final short Get_DeadScript(int Index)
    {
        return DeadScript[Index];
    }

    public final short Get_TouchScript(int Index)
    {
        return TouchScript[Index];
    }

    /**
     * Applies the speed that Animate last set, so call it after Animate to get the new frame's
     * motion.
     */
    public final void RefreshPostion(int Index)
    {
        PosX[Index] = PosX[Index] + Vx[Index];
        PosY[Index] = PosY[Index] + Vy[Index];
    }

    /**
     * The frame is set before loading because GetAnimationData reads FrameIndex and the
     * StartOffSet that GetActionData has just written.
     */
    public final void ChangeAction(int Index, int Action, int FrameIndex)
    {
        this.FrameIndex[Index] = (short) FrameIndex;
        this.RecentAction[Index] = (byte) Action;
        GetActionData(Index);
        GetAnimationData(Index);
    }

    private final void GetActionData(int Index)
    {
        TmpActionData = Animation.PerpareActionData(SpriteAnimationId[Index], RecentAction[Index]);
        // Bytes 0 and 1 form a little-endian offset; the low byte is masked so its sign bit does
        // not spread. Example: 0x34 and 0x12 give 0x1234.
        StartOffSet[Index] = (short) ((TmpActionData[1] << 8) | (TmpActionData[0] & 0xff));
        Repeat_Ani[Index] = TmpActionData[2] != 0;
        LoopFrameID[Index] = TmpActionData[3];
        Next_Action[Index] = TmpActionData[4];
        Action_Lock[Index] = TmpActionData[5] != 0;
        PlayingFramesCount[Index] = TmpActionData[7];
        // Restarting the counter at 1 means the first frame lasts its full LoopCount.
        FrameLoop[Index] = 1;
    }

    private final void GetAnimationData(int Index)
    {
        TmpAnimationData = Animation.PerpareAnimationData(SpriteAnimationId[Index], FrameIndex[Index], StartOffSet[Index]);
        PaintingFrameId[Index] = TmpAnimationData[0];
        LoopCount[Index] = TmpAnimationData[1];
        Frame_Vx[Index] = TmpAnimationData[2];
        Frame_Vy[Index] = TmpAnimationData[3];
        AttackX[Index] = TmpAnimationData[4];
        AttackY[Index] = TmpAnimationData[5];
        AttackW[Index] = TmpAnimationData[6];
        AttackH[Index] = TmpAnimationData[7];
        TLX[Index] = TmpAnimationData[8];
        TLY[Index] = TmpAnimationData[9];
        BRX[Index] = TmpAnimationData[10];
        BRY[Index] = TmpAnimationData[11];
    }

    /**
     * A frame with LoopCount 3 advances on every third call after ChangeAction: FrameLoop goes
     * from 1 to 2, then 2 to 3, then the frame changes.
     */
    public final void Animate(int Index)
    {
        if (FrameLoop[Index] >= LoopCount[Index])
        {
            FrameIndex[Index]++;
            FrameLoop[Index] = 1;
            PlaySpeedList(Index);
            // Runs after PlaySpeedList, so the frame loaded is the one left after any wrap or
            // action change.
            GetAnimationData(Index);
        }
        else
        {
            FrameLoop[Index]++;
            PlaySpeedList(Index);
        }
        // Frame speeds are given for right-facing motion and are negated when facing left; Vy is
        // never mirrored.
        Vx[Index] = FaceLeft[Index] ? (byte) (-1 * Frame_Vx[Index]) : Frame_Vx[Index];
        Vy[Index] = Frame_Vy[Index];
    }

    /**
     * Handles a frame index past the action's last frame. A locked action starts Next_Action at
     * frame 0; otherwise a repeating action jumps to LoopFrameID and a one-shot action stays on
     * its last frame. Example: with 4 frames and index 4, a repeat with LoopFrameID 1 goes to 1
     * and a non-repeat goes to 3.
     */
    private final void PlaySpeedList(int Index)
    {
        if (Action_Lock[Index])
        {
            if (FrameIndex[Index] >= PlayingFramesCount[Index])
            {
                FrameIndex[Index] = Repeat_Ani[Index] ? (short) LoopFrameID[Index] : (short) (FrameIndex[Index] - 1);
                ChangeAction(Index, Next_Action[Index], 0);
            }
        }
        else if (FrameIndex[Index] >= PlayingFramesCount[Index])
        {
            FrameIndex[Index] = Repeat_Ani[Index] ? (short) LoopFrameID[Index] : (short) (FrameIndex[Index] - 1);
            FrameLoop[Index] = 1;
        }
    }

    public final void PaintSignleAnimation(Graphics g, int Index)
    {
        Animation.Paint(g, PosX[Index], PosY[Index], SpriteAnimationId[Index], PaintingFrameId[Index], FaceLeft[Index]);
    }

    /**
     * Empty hook that PaintSpriteQueue calls for each live sprite after Animate; it is not final,
     * so subclasses can override it.
     */
    public void Move(int Index)
    {
    }

    /**
     * A sprite counts as visible when its graphics position, widened by its width and height on
     * every side, overlaps the map's visible rectangle. Example: with visible x 0, visible width
     * 240 and sprite width 16, gX 250 stays visible because 234 < 240, but gX 256 is hidden.
     */
    public final void RefreshVisibility(int Index)
    {
    	short gX=Map.GetGraXFMX(PosX[Index]);
    	short gY=Map.GetGraYFMY(PosY[Index]);
    	
    	if (Visible[Index])
        {
    		// Both branches test the same overlap, so the result does not depend on the previous
    		// visibility.
    		if((gX+SpriteWidth[Index]<=Map.Get_VisibleX()) || 
    				(gY+SpriteHeight[Index]<=Map.Get_VisibleY()) ||
    				(gX-SpriteWidth[Index]>=(Map.Get_VisibleX()+Map.Get_VisibleWidth())) ||
    				(gY-SpriteHeight[Index]>=(Map.Get_VisibleY()+Map.Get_VisibleHeight()))
    				)
             {
                 this.Visible[Index] = false;
             }
        }
        else
        {
        	if((gX+SpriteWidth[Index]>Map.Get_VisibleX()) && 
        			(gY+SpriteHeight[Index]>Map.Get_VisibleY()) && 
        			(gX-SpriteWidth[Index]<(Map.Get_VisibleX()+Map.Get_VisibleWidth())) &&
        			(gY-SpriteHeight[Index]<(Map.Get_VisibleY()+Map.Get_VisibleHeight()))
        			) 
        	{
        		this.Visible[Index] = true;
        	}
        	else
        	{
        		this.Visible[Index] = false;
        	}
        }
    }

    /**
     * Takes width, height, animation id and start action from Animation's object properties rather
     * than from parameters; any exception is printed and the sprite is not added.
     */
    public final void ActiveSprite(int PX, int PY, short SpriteTypeId, byte SubType, byte PrizeId,boolean left, byte DeadScript, byte TouchScript, byte var1, byte var2)
    {
    	try
		{
    		boolean TObjFound=false;
    		int TMPOBJIndex=0;
			// Looks for the first dead slot at or after Pointer. If there is none, the search
			// restarts once from slot 0 through the recursive call below; if every slot is
			// live, the sprite is not activated.
			for (int i = Pointer; i < this.SpriteTypeId.length; i++)
	        {
	            if (Dead[i])
	            {
	            	TObjFound=true;
	            	TMPOBJIndex=i;
	            	break;
	            }
	        }
			if(TObjFound)
			{
				 byte[] Props = Animation.Get_ObjdetProperties(SpriteTypeId, SubType);
				 
		        // Pointer moves to the claimed slot and then past it, so the next search starts
		        // after this sprite.
		        Pointer = TMPOBJIndex;
		        PosX[TMPOBJIndex] = PX;
		        PosY[TMPOBJIndex] = PY;
		        this.SubType[TMPOBJIndex] = SubType;
		        Prize[TMPOBJIndex] = PrizeId;
		        this.DeadScript[TMPOBJIndex] = DeadScript;
		        this.TouchScript[TMPOBJIndex] = TouchScript;
		        SpriteWidth[TMPOBJIndex] = Props[0];
		        SpriteHeight[TMPOBJIndex] = Props[1];
		        SpriteAnimationId[TMPOBJIndex] = Props[2];
		        this.SpriteTypeId[TMPOBJIndex] = SpriteTypeId;
		        Dead[TMPOBJIndex] = false;
		        FaceLeft[TMPOBJIndex] = left;
		        Visible[TMPOBJIndex] = true;
		        this.Var1[TMPOBJIndex] = var1;
		        this.Var2[TMPOBJIndex] = var2;
		        // Property byte 3 is the starting action.
		        ChangeAction(TMPOBJIndex, Props[3], 0);
		        this.Exp[TMPOBJIndex] =Animation.Get_My_Extention_Properties();
		        Pointer++;
			}
			else if (Pointer != 0)
			{
				// no free slot after Pointer: search again from the start
				Pointer=0;
				// This call begins with Pointer at 0, so it cannot recurse again.
				ActiveSprite(PX,PY,SpriteTypeId,SubType,PrizeId,left,DeadScript,TouchScript,var1,var2);
			}
		}
		catch (Exception e)
		{
			System.out.println("ActiveSprite Err: "+e.toString()+" ,SpriteTypeId: "+SpriteTypeId);
		}

    }

    /**
     * Non-NPC controllers start at PaintPointer, which is set to four slots before the first
     * visible live sprite found, and stop at the first hidden live sprite after it; sprites
     * outside that range are not animated. Example: a first visible sprite at slot 10 sets
     * PaintPointer to 6, and one at slot 2 sets it to 0. If no sprite is visible, PaintPointer is
     * kept.
     */
    public final void PaintSpriteQueue(Graphics g)
    {
        try
        {
        	PaintPointer=this.IsNpc?0:PaintPointer;
        	boolean fc=false;
            for (int i_Paint = PaintPointer; i_Paint < SpriteTypeId.length; i_Paint++)
            {
            	// Dead slots are skipped without animation and without ending the scan.
            	if (!Dead[i_Paint])
                {
                    Animate(i_Paint);
                    Move(i_Paint);
                    // Visibility is refreshed after Move so painting uses the position Move left.
                    RefreshVisibility(i_Paint);
                    if(!fc&&Visible[i_Paint])
                    {
                    	PaintPointer=((i_Paint-4)<0)?0:(i_Paint-4);
                    	fc=true;
                    }
                    if(!this.IsNpc&&(!Visible[i_Paint])&&fc)
                    	break;
                    if (Visible[i_Paint])
                    {
                        PaintSignleAnimation(g, i_Paint);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            System.out.println("Paint Expection " + ex);
        }
    }

	/**
	 * Nulls the arrays and resets both pointers, then requests garbage collection and waits half a
	 * second; NewSpriteList must run again before the sprite methods are used, and every
	 * exception, including an interrupted sleep, is ignored.
	 */
	public final void Destory()
	{
		try
		{
			LoopCount =				null;
			Frame_Vx =				null;
			Frame_Vy =				null;
			FrameLoop =				null;
			LoopFrameID =			null;
			Next_Action =			null;
			SpriteWidth =			null;
			SpriteHeight =			null;
			SubType =				null;
			Var1 =					null;
			Var2 =					null;

			AttackX =				null;
			AttackY =				null;
			AttackW =				null;
			AttackH =				null;
			TLX =					null;
			TLY =					null;
			BRX =					null;
			BRY =					null;
			PaintingFrameId =		null;
			Vx =					null;
			Vy =					null;
			RecentAction =			null;
			SpriteAnimationId =		null;

			PlayingFramesCount =	null;
			FrameIndex =			null;
			Prize =					null;
			DeadScript =			null;
			TouchScript =			null;
			StartOffSet =			null;
			SpriteTypeId =			null;
			Pointer =				0;
			PaintPointer =			0;

			PosX =					null;
			PosY =					null;

			FaceLeft =				null;
			Action_Lock =			null;
			Repeat_Ani =			null;
			Visible =				null;
			Dead =					null;
			
			System.gc();
			Thread.sleep(500);
		}
		catch (Exception e)
		{

		}
	}
   
}
