package com.velradex.rose.photo.frames.activity;

import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.velradex.rose.photo.frames.selection.FrameOptionsAdapter;
import com.velradex.rose.photo.frames.touchImage.MyTouchImageView;

/**
 * Screen that places a photo behind a chosen single frame. It also listens for frame picks from
 * FrameOptionsAdapter and for touches and changes on MyTouchImageView.
 */
public class SingleDoubleFrameSelectedActivity extends AppCompatActivity
        implements FrameOptionsAdapter.FrameSelectionListener,
        FrameOptionsAdapter.ChangeListener,
        MyTouchImageView.OnImageTouchListener,
        MyTouchImageView.OnImageChangeListener {

    /**
     * Every frame margin is a fraction of these sizes. If they are still 0 when applyFrameLayout
     * runs, every photo margin truncates to 0 and the bottom margins become -1.
     */
    private int screenWidth, screenHeight;
    private RelativeLayout.LayoutParams bottomParams;
    private RelativeLayout firstContainer;
    private RelativeLayout.LayoutParams topParams;
    private MyTouchImageView firstImage;
    private RelativeLayout bottomLayout;

    // Positions and tilts the photo container so it fits the cut-out of the selected frame.
    private void applyFrameLayout(String frameId) {
        try {

            int frameType = -1;
            // Only the last path segment is compared, so any directory prefix is ignored. Without
            // a "/", lastIndexOf gives -1 and the whole id is used. A null id throws here and ends
            // in the catch below.
            String frameName = frameId.substring(frameId.lastIndexOf("/") + 1);
            // This is the same object as topParams, not a copy, so the margins set below stay on
            // topParams for later calls.
            RelativeLayout.LayoutParams frontImageParameter = topParams;
            // This is applied on every call, whatever frame is chosen. Right and bottom are one
            // pixel short of the screen size, e.g. 1079 and 1919 on a 1080x1920 screen.
            bottomParams.setMargins(0, 0, screenWidth - 1, (screenHeight - 1));

            // Names must match exactly, including case and the ".png" extension. Frames 11 to 30
            // map to types 0 to 19 (number minus 11). Any other name leaves frameType at -1.
            switch (frameName) {
                case "single_frame_11.png":
                    frameType = 0;
                    break;

                case "single_frame_12.png":
                    frameType = 1;
                    break;

                case "single_frame_13.png":
                    frameType = 2;
                    break;

                case "single_frame_14.png":
                    frameType = 3;
                    break;

                case "single_frame_15.png":
                    frameType = 4;
                    break;

                case "single_frame_16.png":
                    frameType = 5;
                    break;

                case "single_frame_17.png":
                    frameType = 6;
                    break;

                case "single_frame_18.png":
                    frameType = 7;
                    break;

                case "single_frame_19.png":
                    frameType = 8;
                    break;

                case "single_frame_20.png":
                    frameType = 9;
                    break;

                case "single_frame_21.png":
                    frameType = 10;
                    break;

                case "single_frame_22.png":
                    frameType = 11;
                    break;

                case "single_frame_23.png":
                    frameType = 12;
                    break;

                case "single_frame_24.png":
                    frameType = 13;
                    break;

                case "single_frame_25.png":
                    frameType = 14;
                    break;

                case "single_frame_26.png":
                    frameType = 15;
                    break;

                case "single_frame_27.png":
                    frameType = 16;
                    break;

                case "single_frame_28.png":
                    frameType = 17;
                    break;

                case "single_frame_29.png":
                    frameType = 18;
                    break;

                case "single_frame_30.png":
                    frameType = 19;
                    break;
            }

            // Each margin is the screen size divided by a per-frame constant, truncated toward
            // zero by the int cast. For type 0 on a 1080x1920 screen: left 1080/3.36 = 321, top
            // 1920/4.19 = 458, right 1080/12.55 = 86, bottom 1920/3.8 = 505. For type -1 no case
            // runs, so topParams keeps its previous margins and the image keeps its rotation.
            switch (frameType) {
                case 0:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 3.36),
                            (int) (screenHeight / 4.19),
                            (int) (screenWidth / 12.55),
                            (int) (screenHeight / 3.8));

                    // Rotation is an absolute angle in degrees, so the last call in each case
                    // decides the tilt. Cases that only set 0 clear a tilt left by an earlier
                    // frame.
                    firstImage.setRotation(0);
                    firstImage.setRotation((float) 1);
                    break;

                case 1:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 6.19),
                            (int) (screenHeight / 8.89),
                            (int) (screenWidth / 11.39),
                            (int) (screenHeight / 2.19));

                    firstImage.setRotation(0);
                    firstImage.setRotation((float) 10);
                    break;

                case 2:
                    frontImageParameter.setMargins((int) (screenWidth / 4.76), (int) (screenHeight / 10.29), (int) (screenWidth / 6.5), (int) (screenHeight / 2.6));
                    firstImage.setRotation(0);
                    firstImage.setRotation(-15);
                    break;

                case 3:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 12.99), (int) (screenHeight / 2.79),
                            (int) (screenWidth / 6.5), (int) (screenHeight / 8.75));

                    firstImage.setRotation(0);
                    firstImage.setRotation(18);
                    break;

                case 4:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 5.59), (int) (screenHeight / 6.86),
                            (int) (screenWidth / 3.99), (int) (screenHeight / 2.35));

                    firstImage.setRotation(0);
                    firstImage.setRotation(-1);
                    break;

                case 5:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 3.79), (int) (screenHeight / 5.29),
                            (int) (screenWidth / 8.89), (int) (screenHeight / 2.69));

                    firstImage.setRotation(0);
                    firstImage.setRotation(8);
                    break;

                case 6:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 5.49), (int) (screenHeight / 5.56),
                            (int) (screenWidth / 6.69), (int) (screenHeight / 3.29));

                    firstImage.setRotation(0);
                    firstImage.setRotation(-15);
                    break;

                case 7:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 3.45), (int) (screenHeight / 7.29),
                            (int) (screenWidth / 7.29), (int) (screenHeight / 2.59));

                    firstImage.setRotation(0);
                    firstImage.setRotation(7);
                    break;

                case 8:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 8.19), (int) (screenHeight / 5.19),
                            (int) (screenWidth / 5.99), (int) (screenHeight / 2.89));

                    firstImage.setRotation(0);
                    break;

                case 9:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 5.39), (int) (screenHeight / 4.59),
                            (int) (screenWidth / 5.19), (int) (screenHeight / 3.5));

                    firstImage.setRotation(0);
                    break;

                case 10:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 3.99), (int) (screenHeight / 3.49),
                            (int) (screenWidth / 3.79), (int) (screenHeight / 3.49));

                    firstImage.setRotation(0);
                    break;

                case 11:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 8.99), (int) (screenHeight / 7.19),
                            (int) (screenWidth / 25.99), (int) (screenHeight / 5.39));

                    firstImage.setRotation(0);
                    firstImage.setRotation(-8);
                    break;

                case 12:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 20.99), (int) (screenHeight / 2.79),
                            (int) (screenWidth / 3.1), (int) (screenHeight / 3.3));

                    firstImage.setRotation(0);
                    break;

                case 13:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 4.93), (int) (screenHeight / 5.35),
                            (int) (screenWidth / 8.46), (int) (screenHeight / 3.49));

                    firstImage.setRotation(0);
                    firstImage.setRotation(6);
                    break;

                case 14:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 4.55), (int) (screenHeight / 4.06),
                            (int) (screenWidth / 5.49), (int) (screenHeight / 3.1));

                    firstImage.setRotation(0);
                    firstImage.setRotation(5);
                    break;

                case 15:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 3.06), (int) (screenHeight / 4.06),
                            (int) (screenWidth / 3.79), (int) (screenHeight / 2.71));

                    firstImage.setRotation(0);
                    break;

                case 16:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 4.69), (int) (screenHeight / 6.59),
                            (int) (screenWidth / 7.36), (int) (screenHeight / 3.06));

                    firstImage.setRotation(0);
                    firstImage.setRotation(8);
                    break;

                case 17:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 3.42), (int) (screenHeight / 3.55),
                            (int) (screenWidth / 5.59), (int) (screenHeight / 3.26));

                    firstImage.setRotation(0);
                    firstImage.setRotation((float) -8);
                    break;

                case 18:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 5.85), (int) (screenHeight / 4.79),
                            (int) (screenWidth / 6.05), (int) (screenHeight / 3.89));

                    firstImage.setRotation(0);
                    firstImage.setRotation(9);
                    break;

                case 19:
                    frontImageParameter.setMargins(
                            (int) (screenWidth / 6.85), (int) (screenHeight / 5.96),
                            (int) (screenWidth / 6.29), (int) (screenHeight / 4.35));

                    firstImage.setRotation(0);
                    break;

            }

            // Changing the margins on the params object does not by itself move the view. Passing
            // the params back here asks for a new layout, and invalidate redraws.
            firstContainer.setLayoutParams(frontImageParameter);
            firstContainer.invalidate();
            bottomLayout.setLayoutParams(bottomParams);
            bottomLayout.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
