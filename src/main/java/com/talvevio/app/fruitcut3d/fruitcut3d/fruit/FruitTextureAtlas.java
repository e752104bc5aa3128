package com.talvevio.app.fruitcut3d.fruitcut3d.fruit;

import android.content.res.Resources;

import com.talvevio.app.fruitcut3d.event.TextureFrame;
import com.talvevio.app.fruitcut3d.event.TextureLoader;
import com.talvevio.app.fruitcut3d.event.TextureParams;

import javax.microedition.khronos.opengles.GL10;

/**
 * Texture table for the fruit game. It lists every frame by array slot, defines the index lists
 * the game uses for animations, and chooses the filtering for each frame.
 */
public class FruitTextureAtlas extends TextureLoader
{
    /**
     * Every frame list holds slots in the array built in loadTextureInfos, not file names.
     * Inserting or removing an entry there shifts every later slot, and all these lists would then
     * point at the wrong images. Slots 6–8 are juice_boluo_1, _4 and _5; the first is registered
     * at 64 and the other two at 128.
     */
    public static final int juiceBoluoFrames[] = new int[]
            {
                    6, 7, 8
            };
    /**
     * Slots 10–20 are juice_fly_boluo_01 to _11. Slot 9, juice_fly_boluo_00, is not in this list.
     */
    public static final int flyBoluoFrames[] = new int[]
            {
                    10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20
            };
    /**
     * Slots 22–32 are juice_fly_green_01 to _11. Slot 21, juice_fly_green_00, is not in this list.
     */
    public static final int flyGreenFrames[] = new int[]
            {
                    22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32
            };
    /**
     * Slots 33–44 are juice_fly_kiwifruit_01 to _12, all twelve frames.
     */
    public static final int flyKiwifruitFrames[] = new int[]
            {
                    33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44
            };
    /**
     * Slots 45–56 are juice_fly_red_01 to _12, all twelve frames.
     */
    public static final int flyRedFrames[] = new int[]
            {
                    45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56
            };
    /**
     * Slots 58–68 are juice_fly_white_01 to _11. Slot 57, juice_fly_white_00, is not in this list.
     */
    public static final int flyWhiteFrames[] = new int[]
            {
                    58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68
            };
    /**
     * Slots 69–80 are juice_fly_yellow_01 to _12, all twelve frames.
     */
    public static final int flyYellowFrames[] = new int[]
            {
                    69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80
            };
    /**
     * The juice lists follow the same pattern as juiceBoluoFrames: a _1 frame at 64, then _4 and
     * _5 at 128. Green, kiwifruit, red, white and yellow sit at 81–83, 84–86, 87–89, 90–92 and
     * 93–95.
     */
    public static final int juiceGreenFrames[] = new int[]
            {
                    81, 82, 83
            };
    public static final int juiceKiwifruitFrames[] = new int[]
            {
                    84, 85, 86
            };
    public static final int juiceRedFrames[] = new int[]
            {
                    87, 88, 89
            };
    public static final int juiceWhiteFrames[] = new int[]
            {
                    90, 91, 92
            };
    public static final int juiceYellowFrames[] = new int[]
            {
                    93, 94, 95
            };
    public static float baseSize = 64f;
    /**
     * Slots 3–5 are huohua_01 to _03, each 256 by 256.
     */
    public static final int flameFrames[] =
    {
        3, 4, 5
    };
    /**
     * onFramesSet hands these two objects to many frames without copying them. Changing a field
     * here later therefore changes filtering or wrapping for every frame that shares the object.
     */
    public static TextureParams linearTexParams = new TextureParams();
    public static TextureParams nearestTexParams = new TextureParams();

    public FruitTextureAtlas(Resources resources, String basePath, int numberOfTextures)
    {
        super(resources, basePath, numberOfTextures);
    }

    /**
     * This runs once when the class loads, before any instance exists. Both params objects are
     * therefore filled in before any loadTextureInfos call assigns them. The two objects differ
     * only in their filters; both repeat in S and T.
     */
    static
    {
        linearTexParams.magFilter = GL10.GL_LINEAR;
        linearTexParams.minFilter = GL10.GL_LINEAR;
        linearTexParams.wrapS = GL10.GL_REPEAT;
        linearTexParams.wrapT = GL10.GL_REPEAT;
        nearestTexParams.magFilter = GL10.GL_NEAREST;
        nearestTexParams.minFilter = GL10.GL_NEAREST;
        nearestTexParams.wrapS = GL10.GL_REPEAT;
        nearestTexParams.wrapT = GL10.GL_REPEAT;
    }

    public void loadTextureInfos()
    {
        // The array has 174 slots but only 0–166 are filled, so slots 167–173 stay null, and
        // onFramesSet skips them. A new frame placed at slot 167 or later keeps every existing
        // slot in the frame lists and in onFramesSet valid. Anything past 173 needs a larger
        // array.
        TextureFrame frames[] = new TextureFrame[174];
        frames[0] = new TextureFrame("blackboon.png", 256F, 256F, 256F, 256F);
        frames[1] = new TextureFrame("boluo.png", 256F, 256F, 256F, 256F);
        frames[2] = new TextureFrame("caomei.png", 256F, 256F, 256F, 256F);
        frames[3] = new TextureFrame("huohua_01.png", 256F, 256F, 256F, 256F);
        frames[4] = new TextureFrame("huohua_02.png", 256F, 256F, 256F, 256F);
        frames[5] = new TextureFrame("huohua_03.png", 256F, 256F, 256F, 256F);
        frames[6] = new TextureFrame("juice_boluo_1.png", 64F, 64F, 64F, 64F);
        frames[7] = new TextureFrame("juice_boluo_4.png", 128F, 128F, 128F, 128F);
        frames[8] = new TextureFrame("juice_boluo_5.png", 128F, 128F, 128F, 128F);
        frames[9] = new TextureFrame("juice_fly_boluo_00.png", 128F, 128F, 128F, 128F);
        frames[10] = new TextureFrame("juice_fly_boluo_01.png", 128F, 128F, 128F, 128F);
        frames[11] = new TextureFrame("juice_fly_boluo_02.png", 128F, 128F, 128F, 128F);
        frames[12] = new TextureFrame("juice_fly_boluo_03.png", 128F, 128F, 128F, 128F);
        frames[13] = new TextureFrame("juice_fly_boluo_04.png", 128F, 128F, 128F, 128F);
        frames[14] = new TextureFrame("juice_fly_boluo_05.png", 128F, 128F, 128F, 128F);
        frames[15] = new TextureFrame("juice_fly_boluo_06.png", 128F, 128F, 128F, 128F);
        frames[16] = new TextureFrame("juice_fly_boluo_07.png", 128F, 128F, 128F, 128F);
        frames[17] = new TextureFrame("juice_fly_boluo_08.png", 128F, 128F, 128F, 128F);
        frames[18] = new TextureFrame("juice_fly_boluo_09.png", 128F, 128F, 128F, 128F);
        frames[19] = new TextureFrame("juice_fly_boluo_10.png", 128F, 128F, 128F, 128F);
        frames[20] = new TextureFrame("juice_fly_boluo_11.png", 128F, 128F, 128F, 128F);
        frames[21] = new TextureFrame("juice_fly_green_00.png", 128F, 128F, 128F, 128F);
        frames[22] = new TextureFrame("juice_fly_green_01.png", 128F, 128F, 128F, 128F);
        frames[23] = new TextureFrame("juice_fly_green_02.png", 128F, 128F, 128F, 128F);
        frames[24] = new TextureFrame("juice_fly_green_03.png", 128F, 128F, 128F, 128F);
        frames[25] = new TextureFrame("juice_fly_green_04.png", 128F, 128F, 128F, 128F);
        frames[26] = new TextureFrame("juice_fly_green_05.png", 128F, 128F, 128F, 128F);
        frames[27] = new TextureFrame("juice_fly_green_06.png", 128F, 128F, 128F, 128F);
        frames[28] = new TextureFrame("juice_fly_green_07.png", 128F, 128F, 128F, 128F);
        frames[29] = new TextureFrame("juice_fly_green_08.png", 128F, 128F, 128F, 128F);
        frames[30] = new TextureFrame("juice_fly_green_09.png", 128F, 128F, 128F, 128F);
        frames[31] = new TextureFrame("juice_fly_green_10.png", 128F, 128F, 128F, 128F);
        frames[32] = new TextureFrame("juice_fly_green_11.png", 128F, 128F, 128F, 128F);
        frames[33] = new TextureFrame("juice_fly_kiwifruit_01.png", 128F, 128F, 128F, 128F);
        frames[34] = new TextureFrame("juice_fly_kiwifruit_02.png", 128F, 128F, 128F, 128F);
        frames[35] = new TextureFrame("juice_fly_kiwifruit_03.png", 128F, 128F, 128F, 128F);
        frames[36] = new TextureFrame("juice_fly_kiwifruit_04.png", 128F, 128F, 128F, 128F);
        frames[37] = new TextureFrame("juice_fly_kiwifruit_05.png", 128F, 128F, 128F, 128F);
        frames[38] = new TextureFrame("juice_fly_kiwifruit_06.png", 128F, 128F, 128F, 128F);
        frames[39] = new TextureFrame("juice_fly_kiwifruit_07.png", 128F, 128F, 128F, 128F);
        frames[40] = new TextureFrame("juice_fly_kiwifruit_08.png", 128F, 128F, 128F, 128F);
        frames[41] = new TextureFrame("juice_fly_kiwifruit_09.png", 128F, 128F, 128F, 128F);
        frames[42] = new TextureFrame("juice_fly_kiwifruit_10.png", 128F, 128F, 128F, 128F);
        frames[43] = new TextureFrame("juice_fly_kiwifruit_11.png", 128F, 128F, 128F, 128F);
        frames[44] = new TextureFrame("juice_fly_kiwifruit_12.png", 128F, 128F, 128F, 128F);
        frames[45] = new TextureFrame("juice_fly_red_01.png", 128F, 128F, 128F, 128F);
        frames[46] = new TextureFrame("juice_fly_red_02.png", 128F, 128F, 128F, 128F);
        frames[47] = new TextureFrame("juice_fly_red_03.png", 128F, 128F, 128F, 128F);
        frames[48] = new TextureFrame("juice_fly_red_04.png", 128F, 128F, 128F, 128F);
        frames[49] = new TextureFrame("juice_fly_red_05.png", 128F, 128F, 128F, 128F);
        frames[50] = new TextureFrame("juice_fly_red_06.png", 128F, 128F, 128F, 128F);
        frames[51] = new TextureFrame("juice_fly_red_07.png", 128F, 128F, 128F, 128F);
        frames[52] = new TextureFrame("juice_fly_red_08.png", 128F, 128F, 128F, 128F);
        frames[53] = new TextureFrame("juice_fly_red_09.png", 128F, 128F, 128F, 128F);
        frames[54] = new TextureFrame("juice_fly_red_10.png", 128F, 128F, 128F, 128F);
        frames[55] = new TextureFrame("juice_fly_red_11.png", 128F, 128F, 128F, 128F);
        frames[56] = new TextureFrame("juice_fly_red_12.png", 128F, 128F, 128F, 128F);
        frames[57] = new TextureFrame("juice_fly_white_00.png", 128F, 128F, 128F, 128F);
        frames[58] = new TextureFrame("juice_fly_white_01.png", 128F, 128F, 128F, 128F);
        frames[59] = new TextureFrame("juice_fly_white_02.png", 128F, 128F, 128F, 128F);
        frames[60] = new TextureFrame("juice_fly_white_03.png", 128F, 128F, 128F, 128F);
        frames[61] = new TextureFrame("juice_fly_white_04.png", 128F, 128F, 128F, 128F);
        frames[62] = new TextureFrame("juice_fly_white_05.png", 128F, 128F, 128F, 128F);
        frames[63] = new TextureFrame("juice_fly_white_06.png", 128F, 128F, 128F, 128F);
        frames[64] = new TextureFrame("juice_fly_white_07.png", 128F, 128F, 128F, 128F);
        frames[65] = new TextureFrame("juice_fly_white_08.png", 128F, 128F, 128F, 128F);
        frames[66] = new TextureFrame("juice_fly_white_09.png", 128F, 128F, 128F, 128F);
        frames[67] = new TextureFrame("juice_fly_white_10.png", 128F, 128F, 128F, 128F);
        frames[68] = new TextureFrame("juice_fly_white_11.png", 128F, 128F, 128F, 128F);
        frames[69] = new TextureFrame("juice_fly_yellow_01.png", 128F, 128F, 128F, 128F);
        frames[70] = new TextureFrame("juice_fly_yellow_02.png", 128F, 128F, 128F, 128F);
        frames[71] = new TextureFrame("juice_fly_yellow_03.png", 128F, 128F, 128F, 128F);
        frames[72] = new TextureFrame("juice_fly_yellow_04.png", 128F, 128F, 128F, 128F);
        frames[73] = new TextureFrame("juice_fly_yellow_05.png", 128F, 128F, 128F, 128F);
        frames[74] = new TextureFrame("juice_fly_yellow_06.png", 128F, 128F, 128F, 128F);
        frames[75] = new TextureFrame("juice_fly_yellow_07.png", 128F, 128F, 128F, 128F);
        frames[76] = new TextureFrame("juice_fly_yellow_08.png", 128F, 128F, 128F, 128F);
        frames[77] = new TextureFrame("juice_fly_yellow_09.png", 128F, 128F, 128F, 128F);
        frames[78] = new TextureFrame("juice_fly_yellow_10.png", 128F, 128F, 128F, 128F);
        frames[79] = new TextureFrame("juice_fly_yellow_11.png", 128F, 128F, 128F, 128F);
        frames[80] = new TextureFrame("juice_fly_yellow_12.png", 128F, 128F, 128F, 128F);
        frames[81] = new TextureFrame("juice_green_1.png", 64F, 64F, 64F, 64F);
        frames[82] = new TextureFrame("juice_green_4.png", 128F, 128F, 128F, 128F);
        frames[83] = new TextureFrame("juice_green_5.png", 128F, 128F, 128F, 128F);
        frames[84] = new TextureFrame("juice_kiwifruit_1.png", 64F, 64F, 64F, 64F);
        frames[85] = new TextureFrame("juice_kiwifruit_4.png", 128F, 128F, 128F, 128F);
        frames[86] = new TextureFrame("juice_kiwifruit_5.png", 128F, 128F, 128F, 128F);
        frames[87] = new TextureFrame("juice_red_1.png", 64F, 64F, 64F, 64F);
        frames[88] = new TextureFrame("juice_red_4.png", 128F, 128F, 128F, 128F);
        frames[89] = new TextureFrame("juice_red_5.png", 128F, 128F, 128F, 128F);
        frames[90] = new TextureFrame("juice_white_1.png", 64F, 64F, 64F, 64F);
        frames[91] = new TextureFrame("juice_white_4.png", 128F, 128F, 128F, 128F);
        frames[92] = new TextureFrame("juice_white_5.png", 128F, 128F, 128F, 128F);
        frames[93] = new TextureFrame("juice_yellow_1.png", 64F, 64F, 64F, 64F);
        frames[94] = new TextureFrame("juice_yellow_4.png", 128F, 128F, 128F, 128F);
        frames[95] = new TextureFrame("juice_yellow_5.png", 128F, 128F, 128F, 128F);
        frames[96] = new TextureFrame("li.png", 256F, 256F, 256F, 256F);
        frames[97] = new TextureFrame("mihoutao.png", 256F, 256F, 256F, 256F);
        frames[98] = new TextureFrame("pingguo.png", 256F, 256F, 256F, 256F);
        frames[99] = new TextureFrame("scratch_shining_long.png", 64F, 256F, 64F, 256F);
        frames[100] = new TextureFrame("scratch_shining_short.png", 64F, 256F, 64F, 256F);
        frames[101] = new TextureFrame("slice_body_01.png", 64F, 32F, 64F, 32F);
        frames[102] = new TextureFrame("slice_body_02.png", 64F, 32F, 64F, 32F);
        frames[103] = new TextureFrame("slice_body_03.png", 64F, 32F, 64F, 32F);
        frames[104] = new TextureFrame("slice_body_04.png", 64F, 32F, 64F, 32F);
        frames[105] = new TextureFrame("slice_body_05.png", 64F, 32F, 64F, 32F);
        frames[106] = new TextureFrame("slice_body_06.png", 64F, 32F, 64F, 32F);
        frames[107] = new TextureFrame("xiangjiao.png", 256F, 256F, 256F, 256F);
        frames[108] = new TextureFrame("xigua.png", 256F, 256F, 256F, 256F);
        frames[109] = new TextureFrame("xihongshi.png", 256F, 256F, 256F, 256F);
        frames[110] = new TextureFrame("yezi.png", 256F, 256F, 256F, 256F);
        frames[111] = new TextureFrame("achivement.png", 135F, 31F, 256F, 32F);
        frames[112] = new TextureFrame("alarm.png", 296F, 65F, 512F, 128F);
        frames[113] = new TextureFrame("belt.png", 66F, 65F, 128F, 128F);
        frames[114] = new TextureFrame("border.png", 296F, 65F, 512F, 128F);
        frames[115] = new TextureFrame("button_bg_blue.png", 76F, 76F, 128F, 128F);
        frames[116] = new TextureFrame("button_bg_green.png", 110F, 110F, 128F, 128F);
        frames[117] = new TextureFrame("button_bg_orange.png", 76F, 76F, 128F, 128F);
        frames[118] = new TextureFrame("button_bg_red.png", 76F, 76F, 135F, 135F);
        frames[119] = new TextureFrame("classic.png", 89F, 31F, 128F, 32F);
        frames[120] = new TextureFrame("combo.png", 131F, 78F, 256F, 128F);
        frames[121] = new TextureFrame("comingsoon.png", 135F, 31F, 256F, 32F);
        frames[122] = new TextureFrame("fruitout_tip.png", 58F, 58F, 64F, 64F);
        frames[123] = new TextureFrame("game_background.png", 480F, 320F, 512F, 512F);
        frames[124] = new TextureFrame("gameover_score_back.png", 235F, 147F, 235F, 147F);
        frames[125] = new TextureFrame("help_1.png", 275F, 84F, 512F, 128F);
        frames[126] = new TextureFrame("help_2.png", 342F, 50F, 512F, 64F);
        frames[127] = new TextureFrame("help_3.png", 488F, 50F, 512F, 64F);
        frames[128] = new TextureFrame("highscore.png", 135F, 31F, 256F, 32F);
        frames[129] = new TextureFrame("icon_apple.png", 43F, 43F, 64F, 64F);
        frames[130] = new TextureFrame("life.png", 67F, 34F, 128F, 64F, 1, 2);
        frames[131] = new TextureFrame("logo.png", 243.6F, 94.666664F, 243.6F, 94.666664F);
        frames[132] = new TextureFrame("mode_select.png", 249F, 62F, 256F, 64F);
        frames[133] = new TextureFrame("more_game.png", 162.66667F, 44.666668F, 162.66667F, 44.666668F);
        frames[134] = new TextureFrame("new.png", 60F, 42F, 64F, 64F);
        frames[135] = new TextureFrame("newbest.png", 62F, 62F, 64F, 64F);
        frames[136] = new TextureFrame("newgame.png", 148F, 31F, 256F, 32F);
        frames[137] = new TextureFrame("number_3.png", 214F, 43F, 256F, 64F, 1, 10);
        frames[138] = new TextureFrame("number_big.png", 214F, 26F, 256F, 32F, 1, 11);
        frames[139] = new TextureFrame("number_small.png", 154F, 19F, 256F, 32F, 1, 10);
        frames[140] = new TextureFrame("oneshot.png", 120F, 25F, 128F, 32F);
        frames[141] = new TextureFrame("pause_button.png", 36F, 36F, 64F, 64F);
        frames[142] = new TextureFrame("pipeline.png", 173F, 60F, 173F, 60F);
        frames[143] = new TextureFrame("play.png", 89F, 31F, 128F, 32F);
        frames[144] = new TextureFrame("points.png", 36F, 13F, 64F, 16F, 1, 2);
        frames[145] = new TextureFrame("retry.png", 89F, 31F, 128F, 32F);
        frames[146] = new TextureFrame("rock_24h.png", 135F, 31F, 256F, 32F);
        frames[147] = new TextureFrame("scores.png", 62F, 15F, 64F, 16F);
        frames[148] = new TextureFrame("shuiguo.png", 400F, 43F, 512F, 64F, 1, 10);
        frames[149] = new TextureFrame("stage.png", 58F, 18F, 64F, 32F);
        frames[150] = new TextureFrame("stages.png", 62F, 15F, 64F, 16F);
        frames[151] = new TextureFrame("start_general.png", 253F, 279F, 256F, 512F);
        frames[152] = new TextureFrame("submit.png", 87F, 26F, 128F, 32F);
        frames[153] = new TextureFrame("super_combo.png", 131F, 78F, 256F, 128F);
        frames[154] = new TextureFrame("task_help1.png", 410F, 58F, 512F, 64F);
        frames[155] = new TextureFrame("task_levelup.png", 289F, 45F, 512F, 64F);
        frames[156] = new TextureFrame("task_number.png", 213F, 26F, 256F, 32F, 1, 11);
        frames[157] = new TextureFrame("taskborder.png", 245F, 65F, 256F, 128F);
        frames[158] = new TextureFrame("time_mode.png", 147F, 147F, 147F, 147F);
        frames[159] = new TextureFrame("timer_green.png", 45F, 50F, 64F, 64F);
        frames[160] = new TextureFrame("timer_light.png", 45F, 50F, 64F, 64F);
        frames[161] = new TextureFrame("timer_red.png", 45F, 50F, 64F, 64F);
        frames[162] = new TextureFrame("tip_best.png", 66F, 21F, 128F, 32F);
        frames[163] = new TextureFrame("tip_gameover.png", 343F, 86F, 512F, 128F);
        frames[164] = new TextureFrame("tip_gongrats.png", 343F, 86F, 512F, 128F);
        frames[165] = new TextureFrame("tip_guide.png", 97F, 97F, 128F, 128F);
        frames[166] = new TextureFrame("chengzi.png", 256F, 256F, 256F, 256F);
        // onFramesSet runs before setFrames, so every frame already has its params when the array
        // reaches the base class.
        onFramesSet(frames);
        setFrames(frames);
    }

    /**
     * Gives every non-null frame linear filtering, then switches a fixed set of slots to nearest
     * filtering.
     */
    @Override
    protected void onFramesSet(TextureFrame frames[])
    {
        for (TextureFrame frame : frames)
        {
            // the array may have unused trailing slots
            if (frame != null)
            {
                // Every frame gets the same shared object, not its own copy.
                frame.params = linearTexParams;
            }
        }

        // These overrides must come after the loop. The loop sets every frame to linear, so
        // running it second would turn game_background, belt, the six slice_body frames and
        // timer_light back to linear. These slots are not null-checked, so the array must hold at
        // least 161 entries, with non-null frames at 101–106, 113, 123 and 160.
        frames[123].params = nearestTexParams;
        frames[113].params = nearestTexParams;
        frames[101].params = nearestTexParams;
        frames[102].params = nearestTexParams;
        frames[103].params = nearestTexParams;
        frames[104].params = nearestTexParams;
        frames[105].params = nearestTexParams;
        frames[106].params = nearestTexParams;
        frames[160].params = nearestTexParams;
    }
}
