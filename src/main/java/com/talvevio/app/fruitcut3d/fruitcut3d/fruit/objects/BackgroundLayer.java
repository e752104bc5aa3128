/*
 * Builds one full-screen quad per background frame and draws the one picked by the
 * config_choose_bg preference. Each quad takes the design height, with its width scaled to keep
 * the frame's aspect and then raised to at least the design width. update does nothing.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvevio.app.fruitcut3d.ScreenSettings;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.graphics.sprite.TexturedQuad;
import com.talvevio.app.fruitcut3d.render.GameItem;
import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.event.TextureFrame;

public class BackgroundLayer extends GameItem
{
    private TexturedQuad[] backgrounds = null;
    private int[] backgroundIds = {171, 172, 173};

    private SharedPreferences prefs;

    public BackgroundLayer(FruitGameScene state)
    {
        super(state);

        backgrounds = new TexturedQuad[backgroundIds.length];
        for (int i = 0; i < backgroundIds.length; ++i)
        {
            TextureFrame source = this.state.spriteSheet.getFrame(backgroundIds[i]);
            // Example: a frame 240 high on a 480 design height gets scale 2, so a 300-wide frame
            // becomes 600 wide. If the design width is 800, the check below widens it to 800.
            float scale = ScreenSettings.designHeight / source.height;
            float width = source.width * scale;
            if (width < ScreenSettings.designWidth)
            {
                width = ScreenSettings.designWidth;
            }

            backgrounds[i] = new TexturedQuad(source, width, ScreenSettings.designHeight);
        }

        // The preferences handle is opened once here. The stored value itself is read on each
        // draw.
        prefs = state.context.getSharedPreferences("achievement_data", Context.MODE_PRIVATE);
    }

    public void draw(GLPerspective graphics)
    {
        // The preference is read every frame, so a change shows on the next draw. The value must
        // be 0, 1 or 2, or the array index falls outside backgrounds.
        backgrounds[prefs.getInt("config_choose_bg", 0)].draw(graphics);
    }

    public void update(FruitGameScene state)
    {
    }
}
