/*
 * Holds orientation settings in static fields shared by the whole process, so a setter call
 * changes what every later getter call returns; nothing here checks ranges or guards access across
 * threads.
 */
package com.draviria.filter.utils;

public class TextureUtils {
    /**
     * Quarter-turn rotation codes; setDir stores any int it is given, not only these four.
     */
    public static final int DIR_0 = 0,
    						DIR_90 = 1, 
    						DIR_180 = 2, 
    						DIR_270 = 3;
    private static int mDir;
    private static int mFaceDir;
    private static boolean mIsInverted;
    private static boolean mXYRotate;
    
    public static int getDir(){
        return mDir;
    }
    
    public static int getFaceDir(){
        return mFaceDir;
    }
    
    public static boolean getInverted(){
        return mIsInverted;
    }
    
    public static boolean getXYRotate(){
        return mXYRotate;
    }
    
    public static void setDir(int rotation){
        mDir = rotation;
    }
    
    public static void setFaceDir(int facedir){
        mFaceDir = facedir;
    }
    
    public static void setInverted(boolean is){
        mIsInverted = is;
    }
    
    public static void setIsXYRotate(boolean is){
        mXYRotate = is;
    }
}
