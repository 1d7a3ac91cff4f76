package com.velradex.rose.photo.frames.activity;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.velradex.rose.photo.frames.selection.FrameOptionsAdapter;
import com.velradex.rose.photo.frames.touchImage.MyTouchImageView;

/**
 * Screen for a two-photo frame. Each photo sits in its own RelativeLayout, and that layout's
 * margins and tilt follow the chosen frame image.
 */
public class SingleDoubleFrameSelectedActivity extends AppCompatActivity implements FrameOptionsAdapter.FrameSelectionListener,
        FrameOptionsAdapter.ChangeListener, MyTouchImageView.OnImageTouchListener, MyTouchImageView.OnImageChangeListener {
    
    private MyTouchImageView bottomImage;
    private RelativeLayout bottomLayout;
    /**
     * Together with screenWidth, this is the base for every margin in applyFrameMargins. Both must
     * be set before a frame is applied, because at zero every margin comes out as zero.
     */
    private int screenHeight;
    private int screenWidth;
    private MyTouchImageView firstImage;
    private RelativeLayout firstContainer;
    /**
     * Mutated in place on each frame change and handed back to bottomLayout. Values from the
     * previous frame stay until a case overwrites them.
     */
    private RelativeLayout.LayoutParams bottomParams;
    private RelativeLayout.LayoutParams topParams;

    // Places and rotates the two photo slots to fit the chosen double frame.
    private void applyFrameMargins(String str) {
        // A null str, or any null view or params field, throws inside the try and is swallowed,
        // leaving both slots as they were.
        int indexOf;
        String substring;
        int i = 0;
        try {
            // With no slash, lastIndexOf gives -1 and substring(0) keeps the whole string, so both
            // a full path and a bare file name match.
            indexOf = str.lastIndexOf("/");
            substring = str.substring(indexOf + 1);

            // Matching is exact and case-sensitive. File names 11 to 30 map in order to indices 0
            // to 19, and the second switch relies on that order.
            switch (substring) {
                case "double_frame_11.png":
                    i = 0;
                    break;
                case "double_frame_12.png":
                    i = 1;
                    break;
                case "double_frame_13.png":
                    i = 2;
                    break;
                case "double_frame_14.png":
                    i = 3;
                    break;
                case "double_frame_15.png":
                    i = 4;
                    break;
                case "double_frame_16.png":
                    i = 5;
                    break;
                case "double_frame_17.png":
                    i = 6;
                    break;
                case "double_frame_18.png":
                    i = 7;
                    break;
                case "double_frame_19.png":
                    i = 8;
                    break;
                case "double_frame_20.png":
                    i = 9;
                    break;
                case "double_frame_21.png":
                    i = 10;
                    break;
                case "double_frame_22.png":
                    i = 11;
                    break;
                case "double_frame_23.png":
                    i = 12;
                    break;
                case "double_frame_24.png":
                    i = 13;
                    break;
                case "double_frame_25.png":
                    i = 14;
                    break;
                case "double_frame_26.png":
                    i = 15;
                    break;
                case "double_frame_27.png":
                    i = 16;
                    break;
                case "double_frame_28.png":
                    i = 17;
                    break;
                case "double_frame_29.png":
                    i = 18;
                    break;
                case "double_frame_30.png":
                    i = 19;
                    break;
                default:
                    // An unknown name gives -1, which no case below matches. Margins and rotations
                    // keep their last values, but the params are still reapplied.
                    i = -1;
                    break;
            }

            switch (i) {
                case 0:
                    // Margins are left, top, right, bottom, each the screen size divided by a
                    // constant and truncated by the int cast. On a 1080 by 1920 screen the top
                    // slot gets 83, 137, 361 and 1230 px. That leaves 1080 - 83 - 361 = 636 px of
                    // width and 1920 - 137 - 1230 = 553 px of height.
                    topParams.setMargins((int) (((double) this.screenWidth) / 12.99d), (int) (((double) this.screenHeight) / 13.99d), (int) (((double) this.screenWidth) / 2.99d), (int) (((double) this.screenHeight) / 1.56d));
                    // On the same screen the bottom slot starts 1080 / 2.79 = 387 px from the left
                    // and 1920 / 2.7 = 711 px from the top.
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 2.79d), (int) (((double) this.screenHeight) / 2.7d), (int) (((double) this.screenWidth) / 12.99d), (int) (((double) this.screenHeight) / 3.29d));
                    // Only the last setRotation call takes effect. Angles are in degrees about the
                    // view's pivot, and a negative value turns counter-clockwise.
                    this.firstImage.setRotation(0.0f);
                    this.firstImage.setRotation(-8.0f);
                    this.bottomImage.setRotation(0.0f);
                    this.bottomImage.setRotation(-2.0f);
                    break;
                case 1:
                    // Left plus right, and top plus bottom, must stay below the full screen size
                    // or the slot has no room. Here the top slot uses 1/14.99 + 1/4.59 ≈ 0.28 of
                    // the width and 1/11.99 + 1/1.79 ≈ 0.64 of the height.
                    topParams.setMargins((int) (((double) this.screenWidth) / 14.99d), (int) (((double) this.screenHeight) / 11.99d), (int) (((double) this.screenWidth) / 4.59d), (int) (((double) this.screenHeight) / 1.79d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 6.99d), (int) (((double) this.screenHeight) / 1.96d), (int) (((double) this.screenWidth) / 14.99d), (int) (((double) this.screenHeight) / 11.99d));
                    this.firstImage.setRotation(0.0f);
                    this.firstImage.setRotation(-17.0f);
                    this.bottomImage.setRotation(0.0f);
                    this.bottomImage.setRotation(13.0f);
                    break;
                case 2:
                    topParams.setMargins((int) (((double) this.screenWidth) / 2.69d), (int) (((double) this.screenHeight) / 18.99d), (int) (((double) this.screenWidth) / 8.65d), (int) (((double) this.screenHeight) / 1.54d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 3.59d), (int) (((double) this.screenHeight) / 2.19d), (int) (((double) this.screenWidth) / 4.39d), (int) (((double) this.screenHeight) / 4.24d));
                    this.firstImage.setRotation(0.0f);
                    this.firstImage.setRotation(-10.0f);
                    this.bottomImage.setRotation(0.0f);
                    this.bottomImage.setRotation(8.0f);
                    break;
                case 3:
                    topParams.setMargins((int) (((double) this.screenWidth) / 3.89d), (int) (((double) this.screenHeight) / 17.59d), (int) (((double) this.screenWidth) / 13.99d), (int) (((double) this.screenHeight) / 1.72d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 6.99d), (int) (((double) this.screenHeight) / 2.39d), (int) (((double) this.screenWidth) / 5.09d), (int) (((double) this.screenHeight) / 5.59d));
                    this.firstImage.setRotation(0.0f);
                    // Upright frames still set both rotations to zero, because the tilt from a
                    // previously chosen frame would otherwise remain.
                    this.bottomImage.setRotation(0.0f);
                    break;
                case 4:
                    topParams.setMargins((int) (((double) this.screenWidth) / 5.69d), (int) (((double) this.screenHeight) / 11.99d), (int) (((double) this.screenWidth) / 4.99d), (int) (((double) this.screenHeight) / 1.82d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 5.29d), (int) (((double) this.screenHeight) / 1.86d), (int) (((double) this.screenWidth) / 5.36d), (int) (((double) this.screenHeight) / 9.49d));
                    this.firstImage.setRotation(0.0f);
                    this.firstImage.setRotation(-8.0f);
                    this.bottomImage.setRotation(0.0f);
                    this.bottomImage.setRotation(8.0f);
                    break;
                case 5:
                    topParams.setMargins((int) (((double) this.screenWidth) / 5.39d), (int) (((double) this.screenHeight) / 12.99d), (int) (((double) this.screenWidth) / 3.69d), (int) (((double) this.screenHeight) / 1.67d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 3.59d), (int) (((double) this.screenHeight) / 1.78d), (int) (((double) this.screenWidth) / 5.59d), (int) (((double) this.screenHeight) / 8.49d));
                    this.firstImage.setRotation(0.0f);
                    this.bottomImage.setRotation(0.0f);
                    break;
                case 6:
                    topParams.setMargins((int) (((double) this.screenWidth) / 4.59d), (int) (((double) this.screenHeight) / 15.99d), (int) (((double) this.screenWidth) / 6.59d), (int) (((double) this.screenHeight) / 1.82d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 8.69d), (int) (((double) this.screenHeight) / 2.1d), (int) (((double) this.screenWidth) / 4.99d), (int) (((double) this.screenHeight) / 9.89d));
                    this.firstImage.setRotation(0.0f);
                    this.bottomImage.setRotation(0.0f);
                    break;
                case 7:
                    topParams.setMargins((int) (((double) this.screenWidth) / 6.59d), (int) (((double) this.screenHeight) / 10.59d), (int) (((double) this.screenWidth) / 3.99d), (int) (((double) this.screenHeight) / 1.79d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 3.59d), (int) (((double) this.screenHeight) / 1.77d), (int) (((double) this.screenWidth) / 7.49d), (int) (((double) this.screenHeight) / 9.89d));
                    this.firstImage.setRotation(0.0f);
                    this.bottomImage.setRotation(0.0f);
                    break;
                case 8:
                    topParams.setMargins((int) (((double) this.screenWidth) / 3.99d), (int) (((double) this.screenHeight) / 9.89d), (int) (((double) this.screenWidth) / 3.59d), (int) (((double) this.screenHeight) / 1.636d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 3.19d), (int) (((double) this.screenHeight) / 1.67d), (int) (((double) this.screenWidth) / 4.39d), (int) (((double) this.screenHeight) / 8.89d));
                    this.firstImage.setRotation(0.0f);
                    this.firstImage.setRotation(-31.0f);
                    this.bottomImage.setRotation(0.0f);
                    this.bottomImage.setRotation(31.0f);
                    break;
                case 9:
                    topParams.setMargins((int) (((double) this.screenWidth) / 6.59d), (int) (((double) this.screenHeight) / 7.39d), (int) (((double) this.screenWidth) / 4.79d), (int) (((double) this.screenHeight) / 1.78d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 5.39d), (int) (((double) this.screenHeight) / 1.86d), (int) (((double) this.screenWidth) / 5.59d), (int) (((double) this.screenHeight) / 6.59d));
                    this.firstImage.setRotation(0.0f);
                    this.bottomImage.setRotation(0.0f);
                    break;
                case 10:
                    topParams.setMargins((int) (((double) this.screenWidth) / 6.99d), (int) (((double) this.screenHeight) / 14.99d), (int) (((double) this.screenWidth) / 8.39d), (int) (((double) this.screenHeight) / 1.63d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 8.59d), (int) (((double) this.screenHeight) / 1.88d), (int) (((double) this.screenWidth) / 2.49d), (int) (((double) this.screenHeight) / 13.99d));
                    this.firstImage.setRotation(0.0f);
                    this.firstImage.setRotation(-11.0f);
                    this.bottomImage.setRotation(0.0f);
                    this.bottomImage.setRotation(-11.0f);
                    break;
                case 11:
                    topParams.setMargins((int) (((double) this.screenWidth) / 5.99d), (int) (((double) this.screenHeight) / 8.39d), (int) (((double) this.screenWidth) / 3.99d), (int) (((double) this.screenHeight) / 1.8d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 4.19d), (int) (((double) this.screenHeight) / 1.84d), (int) (((double) this.screenWidth) / 4.99d), (int) (((double) this.screenHeight) / 9.19d));
                    this.firstImage.setRotation(0.0f);
                    this.bottomImage.setRotation(0.0f);
                    break;
                case 12:
                    topParams.setMargins((int) (((double) this.screenWidth) / 4.49d), (int) (((double) this.screenHeight) / 8.25d), (int) (((double) this.screenWidth) / 4.65d), (int) (((double) this.screenHeight) / 1.82d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 4.55d), (int) (((double) this.screenHeight) / 1.76d), (int) (((double) this.screenWidth) / 4.89d), (int) (((double) this.screenHeight) / 9.69d));
                    this.firstImage.setRotation(0.0f);
                    this.bottomImage.setRotation(0.0f);
                    break;
                case 13:
                    topParams.setMargins((int) (((double) this.screenWidth) / 6.29d), (int) (((double) this.screenHeight) / 19.99d), (int) (((double) this.screenWidth) / 2.49d), (int) (((double) this.screenHeight) / 1.46d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 2.29d), (int) (((double) this.screenHeight) / 2.99d), (int) (((double) this.screenWidth) / 11.99d), (int) (((double) this.screenHeight) / 2.99d));
                    this.firstImage.setRotation(0.0f);
                    this.firstImage.setRotation(-6.0f);
                    this.bottomImage.setRotation(0.0f);
                    this.bottomImage.setRotation(-11.0f);
                    break;
                case 14:
                    topParams.setMargins((int) (((double) this.screenWidth) / 3.99d), (int) (((double) this.screenHeight) / 7.79d), (int) (((double) this.screenWidth) / 3.49d), (int) (((double) this.screenHeight) / 1.68d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 3.39d), (int) (((double) this.screenHeight) / 1.76d), (int) (((double) this.screenWidth) / 4.19d), (int) (((double) this.screenHeight) / 6.99d));
                    this.firstImage.setRotation(0.0f);
                    this.bottomImage.setRotation(0.0f);
                    break;
                case 15:
                    topParams.setMargins((int) (((double) this.screenWidth) / 4.49d), (int) (((double) this.screenHeight) / 6.99d), (int) (((double) this.screenWidth) / 5.29d), (int) (((double) this.screenHeight) / 1.65d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 4.85d), (int) (((double) this.screenHeight) / 1.68d), (int) (((double) this.screenWidth) / 4.75d), (int) (((double) this.screenHeight) / 5.99d));
                    this.firstImage.setRotation(0.0f);
                    this.firstImage.setRotation(-14.0f);
                    this.bottomImage.setRotation(0.0f);
                    this.bottomImage.setRotation(-13.0f);
                    break;
                case 16:
                    topParams.setMargins((int) (((double) this.screenWidth) / 5.29d), (int) (((double) this.screenHeight) / 17.99d), (int) (((double) this.screenWidth) / 7.59d), (int) (((double) this.screenHeight) / 1.64d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 9.35d), (int) (((double) this.screenHeight) / 2.49d), (int) (((double) this.screenWidth) / 4.29d), (int) (((double) this.screenHeight) / 3.79d));
                    this.firstImage.setRotation(0.0f);
                    this.firstImage.setRotation(-13.0f);
                    this.bottomImage.setRotation(0.0f);
                    this.bottomImage.setRotation(-8.0f);
                    break;
                case 17:
                    topParams.setMargins((int) (((double) this.screenWidth) / 4.19d), (int) (((double) this.screenHeight) / 7.69d), (int) (((double) this.screenWidth) / 3.99d), (int) (((double) this.screenHeight) / 1.77d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 4.1d), (int) (((double) this.screenHeight) / 1.72d), (int) (((double) this.screenWidth) / 3.99d), (int) (((double) this.screenHeight) / 8.69d));
                    this.firstImage.setRotation(0.0f);
                    this.firstImage.setRotation(-10.0f);
                    this.bottomImage.setRotation(0.0f);
                    this.bottomImage.setRotation(-10.0f);
                    break;
                case 18:
                    topParams.setMargins((int) (((double) this.screenWidth) / 6.59d), (int) (((double) this.screenHeight) / 14.99d), (int) (((double) this.screenWidth) / 3.99d), (int) (((double) this.screenHeight) / 1.5d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 3.79d), (int) (((double) this.screenHeight) / 2.49d), (int) (((double) this.screenWidth) / 14.99d), (int) (((double) this.screenHeight) / 3.59d));
                    this.firstImage.setRotation(0.0f);
                    this.firstImage.setRotation(-5.0f);
                    this.bottomImage.setRotation(0.0f);
                    this.bottomImage.setRotation(-10.0f);
                    break;
                case 19:
                    topParams.setMargins((int) (((double) this.screenWidth) / 5.49d), (int) (((double) this.screenHeight) / 12.99d), (int) (((double) this.screenWidth) / 4.59d), (int) (((double) this.screenHeight) / 1.81d));
                    this.bottomParams.setMargins((int) (((double) this.screenWidth) / 4.59d), (int) (((double) this.screenHeight) / 1.8d), (int) (((double) this.screenWidth) / 5.89d), (int) (((double) this.screenHeight) / 13.99d));
                    this.firstImage.setRotation(0.0f);
                    this.bottomImage.setRotation(0.0f);
                    break;
            }
            // Handing the params back through setLayoutParams is what requests a new layout;
            // changing the margins on the object alone does not move the view.
            this.firstContainer.setLayoutParams(this.topParams);
            this.firstContainer.invalidate();
            this.bottomLayout.setLayoutParams(this.bottomParams);
            this.bottomLayout.invalidate();
        } catch (Exception e) {
            // Errors only reach the log, and the caller gets no signal that the frame was not
            // applied.
            e.printStackTrace();
        }
    }
}
