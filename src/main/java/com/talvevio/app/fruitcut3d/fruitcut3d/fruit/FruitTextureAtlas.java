/*
 * Builds the game's table of texture frames and chooses the filtering for each one.
 * loadTextureInfos fills a fixed array slot by slot with a TextureFrame that pairs a PNG file name
 * with two size pairs. It then calls onFramesSet, and only after that calls the inherited
 * setFrames. The static int arrays hold runs of slot indices into that table, grouped as animation
 * sequences, so they depend on the slot order in loadTextureInfos. Two TextureParams objects are
 * configured once in the static block and shared by reference. onFramesSet gives every filled
 * frame the linear one, then switches a fixed set of slots to the nearest one.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit;

import android.content.res.Resources;

import com.talvevio.app.fruitcut3d.event.TextureFrame;
import com.talvevio.app.fruitcut3d.event.TextureLoader;
import com.talvevio.app.fruitcut3d.event.TextureParams;

import javax.microedition.khronos.opengles.GL10;

/**
 * TextureLoader subclass that adds no state of its own. It supplies the frame list through
 * loadTextureInfos and the per-frame filter choice through its onFramesSet override.
 */
public class FruitTextureAtlas extends TextureLoader
{
    /**
     * Slot indices 6, 7 and 8 are juice_boluo_1, _4 and _5. The first is 64x64 and the other two
     * are 128x128, so one sequence mixes frame sizes.
     */
    public static final int juiceBoluoFrames[] = new int[]
            {
                    6, 7, 8
            };
    /**
     * Slots 10 to 20 are juice_fly_boluo_01 to _11, eleven frames. Slot 9 (juice_fly_boluo_00) is
     * loaded but does not appear in this sequence.
     */
    public static final int flyBoluoFrames[] = new int[]
            {
                    10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20
            };
    /**
     * Slots 22 to 32 are juice_fly_green_01 to _11, eleven frames. Slot 21 (_00) is left out of
     * the run.
     */
    public static final int flyGreenFrames[] = new int[]
            {
                    22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32
            };
    /**
     * Slots 33 to 44 are juice_fly_kiwifruit_01 to _12, twelve frames covering every kiwifruit fly
     * slot.
     */
    public static final int flyKiwifruitFrames[] = new int[]
            {
                    33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44
            };
    /**
     * Slots 45 to 56 are juice_fly_red_01 to _12, twelve frames.
     */
    public static final int flyRedFrames[] = new int[]
            {
                    45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56
            };
    /**
     * Slots 58 to 68 are juice_fly_white_01 to _11, eleven frames. Slot 57 (_00) is not included.
     */
    public static final int flyWhiteFrames[] = new int[]
            {
                    58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68
            };
    /**
     * Slots 69 to 80 are juice_fly_yellow_01 to _12, twelve frames.
     */
    public static final int flyYellowFrames[] = new int[]
            {
                    69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80
            };
    /**
     * Slots 81 to 83 follow the same 1/4/5 pattern as the boluo juice run: one 64x64 frame, then
     * two 128x128 frames.
     */
    public static final int juiceGreenFrames[] = new int[]
            {
                    81, 82, 83
            };
    /**
     * Slots 84 to 86, the kiwifruit juice frames, in the same 64/128/128 layout.
     */
    public static final int juiceKiwifruitFrames[] = new int[]
            {
                    84, 85, 86
            };
    /**
     * Slots 87 to 89, the red juice frames.
     */
    public static final int juiceRedFrames[] = new int[]
            {
                    87, 88, 89
            };
    /**
     * Slots 90 to 92, the white juice frames.
     */
    public static final int juiceWhiteFrames[] = new int[]
            {
                    90, 91, 92
            };
    /**
     * Slots 93 to 95, the yellow juice frames. This is the last juice entry before the fruit
     * images resume at slot 96.
     */
    public static final int juiceYellowFrames[] = new int[]
            {
                    93, 94, 95
            };
    /**
     * Public, static and not final, so any code can change it at run time. Nothing in this class
     * reads it.
     */
    public static float baseSize = 64f;
    /**
     * Slots 3, 4 and 5 are huohua_01 to _03, each 256x256.
     */
    public static final int flameFrames[] =
    {
        3, 4, 5
    };
    /**
     * A single shared instance. Every frame that gets it holds the same reference, so changing a
     * field here changes the filtering of all of those frames at once.
     */
    public static TextureParams linearTexParams = new TextureParams();
    /**
     * Shared in the same way as linearTexParams, but only by the slots chosen in onFramesSet.
     */
    public static TextureParams nearestTexParams = new TextureParams();

    /**
     * Only forwards its arguments to TextureLoader. No frames are built here; the table comes from
     * loadTextureInfos.
     */
    public FruitTextureAtlas(Resources resources, String basePath, int numberOfTextures)
    {
        super(resources, basePath, numberOfTextures);
    }

    /**
     * Static initializers run in source order, so the two params objects at the field declarations
     * already exist when this block runs. If this block moved above those declarations, the field
     * initializers would run afterwards and replace the configured objects with fresh,
     * unconfigured ones.
     */
    static
    {
        // GL_LINEAR for both magnification and minification blends neighbouring texels. Because it
        // is not a mipmap mode, minified textures sample the base level only.
        linearTexParams.magFilter = GL10.GL_LINEAR;
        linearTexParams.minFilter = GL10.GL_LINEAR;
        // GL_REPEAT on both axes makes texture coordinates outside 0..1 tile the image instead of
        // clamping at the edge.
        linearTexParams.wrapS = GL10.GL_REPEAT;
        linearTexParams.wrapT = GL10.GL_REPEAT;
        // GL_NEAREST takes the single closest texel without blending, which keeps hard pixel edges
        // on the frames that use it.
        nearestTexParams.magFilter = GL10.GL_NEAREST;
        nearestTexParams.minFilter = GL10.GL_NEAREST;
        nearestTexParams.wrapS = GL10.GL_REPEAT;
        nearestTexParams.wrapT = GL10.GL_REPEAT;
    }

    /**
     * Builds the complete frame table and hands it to setFrames. The position of each frame in the
     * array is its ID: the static sequence arrays and the fixed indices in onFramesSet all refer
     * to these positions. Inserting a frame in the middle would shift every later ID, so new
     * frames belong at slot 167 or later. In every entry the first size pair is no larger than the
     * second, and the second pair is often a power of two. For example, 135x31 sits in 256x32 and
     * 480x320 sits in 512x512.
     */
    public void loadTextureInfos()
    {
        // Only slots 0 to 166 are filled, so slots 167 to 173 stay null. That is why the loop in
        // onFramesSet checks for null. Filling a slot past 173 would throw
        // ArrayIndexOutOfBoundsException unless this size is raised.
        TextureFrame atextureframe[] = new TextureFrame[174];
        // Slots 0 to 5 are 256x256 in both pairs.
        atextureframe[0] = new TextureFrame("blackboon.png", 256F, 256F, 256F, 256F);
        atextureframe[1] = new TextureFrame("boluo.png", 256F, 256F, 256F, 256F);
        atextureframe[2] = new TextureFrame("caomei.png", 256F, 256F, 256F, 256F);
        atextureframe[3] = new TextureFrame("huohua_01.png", 256F, 256F, 256F, 256F);
        atextureframe[4] = new TextureFrame("huohua_02.png", 256F, 256F, 256F, 256F);
        atextureframe[5] = new TextureFrame("huohua_03.png", 256F, 256F, 256F, 256F);
        // Slots 96 to 98 return to the 256x256 images after the block of juice frames.
        atextureframe[6] = new TextureFrame("juice_boluo_1.png", 64F, 64F, 64F, 64F);
        atextureframe[7] = new TextureFrame("juice_boluo_4.png", 128F, 128F, 128F, 128F);
        atextureframe[8] = new TextureFrame("juice_boluo_5.png", 128F, 128F, 128F, 128F);
        // The two scratch frames are 64 wide by 256 tall, the only tall entries in the table.
        atextureframe[9] = new TextureFrame("juice_fly_boluo_00.png", 128F, 128F, 128F, 128F);
        atextureframe[10] = new TextureFrame("juice_fly_boluo_01.png", 128F, 128F, 128F, 128F);
        // The six slice_body frames, at 64x32, are among the slots switched to nearest filtering
        // in onFramesSet.
        atextureframe[11] = new TextureFrame("juice_fly_boluo_02.png", 128F, 128F, 128F, 128F);
        atextureframe[12] = new TextureFrame("juice_fly_boluo_03.png", 128F, 128F, 128F, 128F);
        atextureframe[13] = new TextureFrame("juice_fly_boluo_04.png", 128F, 128F, 128F, 128F);
        atextureframe[14] = new TextureFrame("juice_fly_boluo_05.png", 128F, 128F, 128F, 128F);
        atextureframe[15] = new TextureFrame("juice_fly_boluo_06.png", 128F, 128F, 128F, 128F);
        atextureframe[16] = new TextureFrame("juice_fly_boluo_07.png", 128F, 128F, 128F, 128F);
        // Slots 107 to 110 are four more 256x256 images. From slot 111 on, the two size pairs
        // often differ.
        atextureframe[17] = new TextureFrame("juice_fly_boluo_08.png", 128F, 128F, 128F, 128F);
        atextureframe[18] = new TextureFrame("juice_fly_boluo_09.png", 128F, 128F, 128F, 128F);
        atextureframe[19] = new TextureFrame("juice_fly_boluo_10.png", 128F, 128F, 128F, 128F);
        atextureframe[20] = new TextureFrame("juice_fly_boluo_11.png", 128F, 128F, 128F, 128F);
        atextureframe[21] = new TextureFrame("juice_fly_green_00.png", 128F, 128F, 128F, 128F);
        atextureframe[22] = new TextureFrame("juice_fly_green_01.png", 128F, 128F, 128F, 128F);
        atextureframe[23] = new TextureFrame("juice_fly_green_02.png", 128F, 128F, 128F, 128F);
        atextureframe[24] = new TextureFrame("juice_fly_green_03.png", 128F, 128F, 128F, 128F);
        atextureframe[25] = new TextureFrame("juice_fly_green_04.png", 128F, 128F, 128F, 128F);
        atextureframe[26] = new TextureFrame("juice_fly_green_05.png", 128F, 128F, 128F, 128F);
        atextureframe[27] = new TextureFrame("juice_fly_green_06.png", 128F, 128F, 128F, 128F);
        // This entry uses 135x135 for the second pair, one of the few second pairs in the table
        // that is not a power of two.
        atextureframe[28] = new TextureFrame("juice_fly_green_07.png", 128F, 128F, 128F, 128F);
        atextureframe[29] = new TextureFrame("juice_fly_green_08.png", 128F, 128F, 128F, 128F);
        atextureframe[30] = new TextureFrame("juice_fly_green_09.png", 128F, 128F, 128F, 128F);
        atextureframe[31] = new TextureFrame("juice_fly_green_10.png", 128F, 128F, 128F, 128F);
        atextureframe[32] = new TextureFrame("juice_fly_green_11.png", 128F, 128F, 128F, 128F);
        atextureframe[33] = new TextureFrame("juice_fly_kiwifruit_01.png", 128F, 128F, 128F, 128F);
        atextureframe[34] = new TextureFrame("juice_fly_kiwifruit_02.png", 128F, 128F, 128F, 128F);
        atextureframe[35] = new TextureFrame("juice_fly_kiwifruit_03.png", 128F, 128F, 128F, 128F);
        atextureframe[36] = new TextureFrame("juice_fly_kiwifruit_04.png", 128F, 128F, 128F, 128F);
        atextureframe[37] = new TextureFrame("juice_fly_kiwifruit_05.png", 128F, 128F, 128F, 128F);
        atextureframe[38] = new TextureFrame("juice_fly_kiwifruit_06.png", 128F, 128F, 128F, 128F);
        atextureframe[39] = new TextureFrame("juice_fly_kiwifruit_07.png", 128F, 128F, 128F, 128F);
        // This entry and a few others (slots 137, 138, 139, 144, 148 and 156) call the
        // six-argument constructor with two extra ints. In each case the first is 1 and the second
        // is 2, 10 or 11.
        atextureframe[40] = new TextureFrame("juice_fly_kiwifruit_08.png", 128F, 128F, 128F, 128F);
        // Fractional sizes such as 243.6 are passed as float literals unchanged, with the same
        // value in both pairs.
        atextureframe[41] = new TextureFrame("juice_fly_kiwifruit_09.png", 128F, 128F, 128F, 128F);
        atextureframe[42] = new TextureFrame("juice_fly_kiwifruit_10.png", 128F, 128F, 128F, 128F);
        atextureframe[43] = new TextureFrame("juice_fly_kiwifruit_11.png", 128F, 128F, 128F, 128F);
        atextureframe[44] = new TextureFrame("juice_fly_kiwifruit_12.png", 128F, 128F, 128F, 128F);
        atextureframe[45] = new TextureFrame("juice_fly_red_01.png", 128F, 128F, 128F, 128F);
        atextureframe[46] = new TextureFrame("juice_fly_red_02.png", 128F, 128F, 128F, 128F);
        atextureframe[47] = new TextureFrame("juice_fly_red_03.png", 128F, 128F, 128F, 128F);
        atextureframe[48] = new TextureFrame("juice_fly_red_04.png", 128F, 128F, 128F, 128F);
        atextureframe[49] = new TextureFrame("juice_fly_red_05.png", 128F, 128F, 128F, 128F);
        atextureframe[50] = new TextureFrame("juice_fly_red_06.png", 128F, 128F, 128F, 128F);
        atextureframe[51] = new TextureFrame("juice_fly_red_07.png", 128F, 128F, 128F, 128F);
        atextureframe[52] = new TextureFrame("juice_fly_red_08.png", 128F, 128F, 128F, 128F);
        atextureframe[53] = new TextureFrame("juice_fly_red_09.png", 128F, 128F, 128F, 128F);
        atextureframe[54] = new TextureFrame("juice_fly_red_10.png", 128F, 128F, 128F, 128F);
        atextureframe[55] = new TextureFrame("juice_fly_red_11.png", 128F, 128F, 128F, 128F);
        atextureframe[56] = new TextureFrame("juice_fly_red_12.png", 128F, 128F, 128F, 128F);
        atextureframe[57] = new TextureFrame("juice_fly_white_00.png", 128F, 128F, 128F, 128F);
        atextureframe[58] = new TextureFrame("juice_fly_white_01.png", 128F, 128F, 128F, 128F);
        atextureframe[59] = new TextureFrame("juice_fly_white_02.png", 128F, 128F, 128F, 128F);
        atextureframe[60] = new TextureFrame("juice_fly_white_03.png", 128F, 128F, 128F, 128F);
        atextureframe[61] = new TextureFrame("juice_fly_white_04.png", 128F, 128F, 128F, 128F);
        atextureframe[62] = new TextureFrame("juice_fly_white_05.png", 128F, 128F, 128F, 128F);
        atextureframe[63] = new TextureFrame("juice_fly_white_06.png", 128F, 128F, 128F, 128F);
        atextureframe[64] = new TextureFrame("juice_fly_white_07.png", 128F, 128F, 128F, 128F);
        atextureframe[65] = new TextureFrame("juice_fly_white_08.png", 128F, 128F, 128F, 128F);
        atextureframe[66] = new TextureFrame("juice_fly_white_09.png", 128F, 128F, 128F, 128F);
        atextureframe[67] = new TextureFrame("juice_fly_white_10.png", 128F, 128F, 128F, 128F);
        atextureframe[68] = new TextureFrame("juice_fly_white_11.png", 128F, 128F, 128F, 128F);
        atextureframe[69] = new TextureFrame("juice_fly_yellow_01.png", 128F, 128F, 128F, 128F);
        atextureframe[70] = new TextureFrame("juice_fly_yellow_02.png", 128F, 128F, 128F, 128F);
        atextureframe[71] = new TextureFrame("juice_fly_yellow_03.png", 128F, 128F, 128F, 128F);
        atextureframe[72] = new TextureFrame("juice_fly_yellow_04.png", 128F, 128F, 128F, 128F);
        atextureframe[73] = new TextureFrame("juice_fly_yellow_05.png", 128F, 128F, 128F, 128F);
        atextureframe[74] = new TextureFrame("juice_fly_yellow_06.png", 128F, 128F, 128F, 128F);
        atextureframe[75] = new TextureFrame("juice_fly_yellow_07.png", 128F, 128F, 128F, 128F);
        // Slot 166 is the last filled entry. It sits here after the other content rather than next
        // to the other 256x256 images, so adding an entry after it keeps every existing index
        // stable.
        atextureframe[76] = new TextureFrame("juice_fly_yellow_08.png", 128F, 128F, 128F, 128F);
        atextureframe[77] = new TextureFrame("juice_fly_yellow_09.png", 128F, 128F, 128F, 128F);
        atextureframe[78] = new TextureFrame("juice_fly_yellow_10.png", 128F, 128F, 128F, 128F);
        atextureframe[79] = new TextureFrame("juice_fly_yellow_11.png", 128F, 128F, 128F, 128F);
        atextureframe[80] = new TextureFrame("juice_fly_yellow_12.png", 128F, 128F, 128F, 128F);
        atextureframe[81] = new TextureFrame("juice_green_1.png", 64F, 64F, 64F, 64F);
        atextureframe[82] = new TextureFrame("juice_green_4.png", 128F, 128F, 128F, 128F);
        atextureframe[83] = new TextureFrame("juice_green_5.png", 128F, 128F, 128F, 128F);
        atextureframe[84] = new TextureFrame("juice_kiwifruit_1.png", 64F, 64F, 64F, 64F);
        atextureframe[85] = new TextureFrame("juice_kiwifruit_4.png", 128F, 128F, 128F, 128F);
        atextureframe[86] = new TextureFrame("juice_kiwifruit_5.png", 128F, 128F, 128F, 128F);
        atextureframe[87] = new TextureFrame("juice_red_1.png", 64F, 64F, 64F, 64F);
        atextureframe[88] = new TextureFrame("juice_red_4.png", 128F, 128F, 128F, 128F);
        atextureframe[89] = new TextureFrame("juice_red_5.png", 128F, 128F, 128F, 128F);
        atextureframe[90] = new TextureFrame("juice_white_1.png", 64F, 64F, 64F, 64F);
        atextureframe[91] = new TextureFrame("juice_white_4.png", 128F, 128F, 128F, 128F);
        atextureframe[92] = new TextureFrame("juice_white_5.png", 128F, 128F, 128F, 128F);
        atextureframe[93] = new TextureFrame("juice_yellow_1.png", 64F, 64F, 64F, 64F);
        atextureframe[94] = new TextureFrame("juice_yellow_4.png", 128F, 128F, 128F, 128F);
        atextureframe[95] = new TextureFrame("juice_yellow_5.png", 128F, 128F, 128F, 128F);
        atextureframe[96] = new TextureFrame("li.png", 256F, 256F, 256F, 256F);
        atextureframe[97] = new TextureFrame("mihoutao.png", 256F, 256F, 256F, 256F);
        atextureframe[98] = new TextureFrame("pingguo.png", 256F, 256F, 256F, 256F);
        atextureframe[99] = new TextureFrame("scratch_shining_long.png", 64F, 256F, 64F, 256F);
        atextureframe[100] = new TextureFrame("scratch_shining_short.png", 64F, 256F, 64F, 256F);
        atextureframe[101] = new TextureFrame("slice_body_01.png", 64F, 32F, 64F, 32F);
        atextureframe[102] = new TextureFrame("slice_body_02.png", 64F, 32F, 64F, 32F);
        atextureframe[103] = new TextureFrame("slice_body_03.png", 64F, 32F, 64F, 32F);
        atextureframe[104] = new TextureFrame("slice_body_04.png", 64F, 32F, 64F, 32F);
        atextureframe[105] = new TextureFrame("slice_body_05.png", 64F, 32F, 64F, 32F);
        atextureframe[106] = new TextureFrame("slice_body_06.png", 64F, 32F, 64F, 32F);
        atextureframe[107] = new TextureFrame("xiangjiao.png", 256F, 256F, 256F, 256F);
        atextureframe[108] = new TextureFrame("xigua.png", 256F, 256F, 256F, 256F);
        atextureframe[109] = new TextureFrame("xihongshi.png", 256F, 256F, 256F, 256F);
        atextureframe[110] = new TextureFrame("yezi.png", 256F, 256F, 256F, 256F);
        atextureframe[111] = new TextureFrame("achivement.png", 135F, 31F, 256F, 32F);
        atextureframe[112] = new TextureFrame("alarm.png", 296F, 65F, 512F, 128F);
        atextureframe[113] = new TextureFrame("belt.png", 66F, 65F, 128F, 128F);
        atextureframe[114] = new TextureFrame("border.png", 296F, 65F, 512F, 128F);
        atextureframe[115] = new TextureFrame("button_bg_blue.png", 76F, 76F, 128F, 128F);
        atextureframe[116] = new TextureFrame("button_bg_green.png", 110F, 110F, 128F, 128F);
        atextureframe[117] = new TextureFrame("button_bg_orange.png", 76F, 76F, 128F, 128F);
        atextureframe[118] = new TextureFrame("button_bg_red.png", 76F, 76F, 135F, 135F);
        atextureframe[119] = new TextureFrame("classic.png", 89F, 31F, 128F, 32F);
        atextureframe[120] = new TextureFrame("combo.png", 131F, 78F, 256F, 128F);
        atextureframe[121] = new TextureFrame("comingsoon.png", 135F, 31F, 256F, 32F);
        atextureframe[122] = new TextureFrame("fruitout_tip.png", 58F, 58F, 64F, 64F);
        atextureframe[123] = new TextureFrame("game_background.png", 480F, 320F, 512F, 512F);
        atextureframe[124] = new TextureFrame("gameover_score_back.png", 235F, 147F, 235F, 147F);
        atextureframe[125] = new TextureFrame("help_1.png", 275F, 84F, 512F, 128F);
        atextureframe[126] = new TextureFrame("help_2.png", 342F, 50F, 512F, 64F);
        atextureframe[127] = new TextureFrame("help_3.png", 488F, 50F, 512F, 64F);
        atextureframe[128] = new TextureFrame("highscore.png", 135F, 31F, 256F, 32F);
        atextureframe[129] = new TextureFrame("icon_apple.png", 43F, 43F, 64F, 64F);
        atextureframe[130] = new TextureFrame("life.png", 67F, 34F, 128F, 64F, 1, 2);
        atextureframe[131] = new TextureFrame("logo.png", 243.6F, 94.666664F, 243.6F, 94.666664F);
        atextureframe[132] = new TextureFrame("mode_select.png", 249F, 62F, 256F, 64F);
        atextureframe[133] = new TextureFrame("more_game.png", 162.66667F, 44.666668F, 162.66667F, 44.666668F);
        atextureframe[134] = new TextureFrame("new.png", 60F, 42F, 64F, 64F);
        atextureframe[135] = new TextureFrame("newbest.png", 62F, 62F, 64F, 64F);
        atextureframe[136] = new TextureFrame("newgame.png", 148F, 31F, 256F, 32F);
        atextureframe[137] = new TextureFrame("number_3.png", 214F, 43F, 256F, 64F, 1, 10);
        atextureframe[138] = new TextureFrame("number_big.png", 214F, 26F, 256F, 32F, 1, 11);
        atextureframe[139] = new TextureFrame("number_small.png", 154F, 19F, 256F, 32F, 1, 10);
        atextureframe[140] = new TextureFrame("oneshot.png", 120F, 25F, 128F, 32F);
        atextureframe[141] = new TextureFrame("pause_button.png", 36F, 36F, 64F, 64F);
        atextureframe[142] = new TextureFrame("pipeline.png", 173F, 60F, 173F, 60F);
        atextureframe[143] = new TextureFrame("play.png", 89F, 31F, 128F, 32F);
        atextureframe[144] = new TextureFrame("points.png", 36F, 13F, 64F, 16F, 1, 2);
        atextureframe[145] = new TextureFrame("retry.png", 89F, 31F, 128F, 32F);
        atextureframe[146] = new TextureFrame("rock_24h.png", 135F, 31F, 256F, 32F);
        atextureframe[147] = new TextureFrame("scores.png", 62F, 15F, 64F, 16F);
        atextureframe[148] = new TextureFrame("shuiguo.png", 400F, 43F, 512F, 64F, 1, 10);
        atextureframe[149] = new TextureFrame("stage.png", 58F, 18F, 64F, 32F);
        atextureframe[150] = new TextureFrame("stages.png", 62F, 15F, 64F, 16F);
        atextureframe[151] = new TextureFrame("start_general.png", 253F, 279F, 256F, 512F);
        atextureframe[152] = new TextureFrame("submit.png", 87F, 26F, 128F, 32F);
        atextureframe[153] = new TextureFrame("super_combo.png", 131F, 78F, 256F, 128F);
        atextureframe[154] = new TextureFrame("task_help1.png", 410F, 58F, 512F, 64F);
        atextureframe[155] = new TextureFrame("task_levelup.png", 289F, 45F, 512F, 64F);
        atextureframe[156] = new TextureFrame("task_number.png", 213F, 26F, 256F, 32F, 1, 11);
        atextureframe[157] = new TextureFrame("taskborder.png", 245F, 65F, 256F, 128F);
        atextureframe[158] = new TextureFrame("time_mode.png", 147F, 147F, 147F, 147F);
        atextureframe[159] = new TextureFrame("timer_green.png", 45F, 50F, 64F, 64F);
        atextureframe[160] = new TextureFrame("timer_light.png", 45F, 50F, 64F, 64F);
        atextureframe[161] = new TextureFrame("timer_red.png", 45F, 50F, 64F, 64F);
        atextureframe[162] = new TextureFrame("tip_best.png", 66F, 21F, 128F, 32F);
        atextureframe[163] = new TextureFrame("tip_gameover.png", 343F, 86F, 512F, 128F);
        atextureframe[164] = new TextureFrame("tip_gongrats.png", 343F, 86F, 512F, 128F);
        atextureframe[165] = new TextureFrame("tip_guide.png", 97F, 97F, 128F, 128F);
        atextureframe[166] = new TextureFrame("chengzi.png", 256F, 256F, 256F, 256F);
        // Params are assigned to the frames before the array reaches setFrames. Swapping these two
        // calls would hand over frames whose params field has not yet been set by this class.
        onFramesSet(atextureframe);
        setFrames(atextureframe);
    }

    /**
     * Works in two passes. First every non-null frame gets linearTexParams, then fixed slots are
     * switched to nearestTexParams. The order matters, because running the loop after the
     * overrides would reset those slots to linear.
     */
    @Override
    protected void onFramesSet(TextureFrame atextureframe[])
    {
        // A second name for the same array, not a copy, so assignments in the loop change the
        // frames that were passed in.
        TextureFrame atextureframe1[] = atextureframe;
        int i = atextureframe1.length;
        for (int j = 0; j < i; j++)
        {
        	TextureFrame textureframe = atextureframe1[j];
            // the array may have unused trailing slots
            if (textureframe != null)
            {
                // Assigns the shared object by reference; no per-frame copy is made.
                textureframe.params = linearTexParams;
            }
        }

        // Slot 123 is game_background.png, which is 480x320 inside 512x512. Unlike the loop above,
        // these fixed-index lines do not check for null. The array must therefore be at least 161
        // long with slots 101 to 106, 113, 123 and 160 filled, or this method throws.
        atextureframe[123].params = nearestTexParams;
        // Slot 113 is belt.png.
        atextureframe[113].params = nearestTexParams;
        // Slots 101 to 106 are the six slice_body frames. All of them are switched, so every
        // slice_body frame ends up with the same filtering.
        atextureframe[101].params = nearestTexParams;
        atextureframe[102].params = nearestTexParams;
        atextureframe[103].params = nearestTexParams;
        atextureframe[104].params = nearestTexParams;
        atextureframe[105].params = nearestTexParams;
        atextureframe[106].params = nearestTexParams;
        // Only timer_light (slot 160) is switched. The neighbouring timer_green (159) and
        // timer_red (161) keep linear filtering.
        atextureframe[160].params = nearestTexParams;
    }
}
