package com.velradex.rose.photo.frames.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.velradex.rose.photo.frames.selection.FrameOptionsAdapter;
import com.velradex.rose.photo.frames.touchImage.MyTouchImageView;

import java.util.ArrayList;

public class SingleDoubleFrameSelectedActivity extends AppCompatActivity implements FrameOptionsAdapter.FrameSelectionListener, FrameOptionsAdapter.ChangeListener, MyTouchImageView.OnImageTouchListener, MyTouchImageView.OnImageChangeListener {
    private ImageView previewImage;
    private RelativeLayout firstContainer;
    private RelativeLayout bottomLayout;
    private MyTouchImageView firstImage;
    private RelativeLayout.LayoutParams topParams;
    private RelativeLayout.LayoutParams bottomParams;
    private int screenWidth;
    private int screenHeight;
    public String frameType;
    private ArrayList<String> galleryPaths;
    private FrameOptionsAdapter frameAdapter;
    private String firstCategory;
    private String doubleFrameType;
    private int currentIndex;
    private int lastStickerIndex;

    private void applySelectedFrame() {
        try {
            // -1 means no frame is selected, and nothing is applied.
            if (currentIndex != -1) {
                if (frameType.equals(firstCategory)) {
                    if (currentIndex < singleFrameIds.length) {
                        previewImage.setImageResource(singleFrameIds[currentIndex]);
                        setFrameLayout(currentIndex);
                    } else {
                        // Positions past the built-in frames map into galleryPaths. With 10
                        // built-in frames, index 12 loads galleryPaths.get(2).
                        Bitmap bitmap = BitmapFactory.decodeFile(galleryPaths.get(currentIndex
                                - singleFrameIds.length));
                        previewImage.setImageBitmap(bitmap);
                        applyGalleryFrame(galleryPaths.get(currentIndex - singleFrameIds.length));
                    }
                } else if (frameType.equals(doubleFrameType)) {
                    if (currentIndex < doubleFrameIds.length) {
                        previewImage.setImageResource(doubleFrameIds[currentIndex]);
                        arrangeImages(currentIndex);
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeFile(galleryPaths.get(currentIndex - doubleFrameIds.length));
                        previewImage.setImageBitmap(bitmap);
                        applyFrameMargins(galleryPaths.get(currentIndex - doubleFrameIds.length));
                    }
                }
                // Rebinding both the new and previous rows moves the highlight from the old item
                // to the new one.
                frameAdapter.notifyItemChanged(currentIndex);
                frameAdapter.notifyItemChanged(lastStickerIndex);
                frameAdapter.setSelectedPosition(currentIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Places and tilts the photo area so it fits the opening of the chosen single frame.
    private void setFrameLayout(int i) {
        try {
            // Right and bottom margins of screen size minus one leave the bottom layout about one
            // pixel across when its parent spans the screen.
            bottomParams.setMargins(0, 0, screenWidth - 1, screenHeight - 1);
            // Indexes without a case keep the previous margins and rotation.
            switch (i) {
                case 0:
                    // Margins are screen fractions truncated to int. For example, 1080 / 7.56
                    // gives 142 and 1920 / 3.7 gives 518.
                    topParams.setMargins((int) (screenWidth / 7.56), (int) (screenHeight / 3.7), (int) (screenWidth / 5.16), (int) (screenHeight / 3.1));
                    firstImage.setRotation(0);
                    break;
                case 1:
                    topParams.setMargins((int) (screenWidth / 11.5), (int) (screenHeight / 7.86), (int) (screenWidth / 4.00), (int) (screenHeight / 4.3));
                    firstImage.setRotation(0);
                    break;
                case 2:
                    topParams.setMargins((int) (screenWidth / 5.3), (int) (screenHeight / 4.25), (int) (screenWidth / 5.6), (int) (screenHeight / 4.35));
                    firstImage.setRotation(0);
                    // Rotation is absolute, so the later value replaces the zero. Every case sets
                    // a rotation so an earlier frame's tilt never carries over. Positive degrees
                    // turn clockwise.
                    firstImage.setRotation(9);
                    break;
                case 3:
                    topParams.setMargins((int) (screenWidth / 5.40), (int) (screenHeight / 5.69), (int) (screenWidth / 5.15), (int) (screenHeight / 3.79));
                    firstImage.setRotation(0);
                    break;
                case 4:
                    topParams.setMargins((int) (screenWidth / 3.85), (int) (screenHeight / 3.76), (int) (screenWidth / 4.80), (int) (screenHeight / 4.55));
                    firstImage.setRotation(0);
                    firstImage.setRotation(5);
                    break;
                case 5:
                    topParams.setMargins((int) (screenWidth / 5.38), (int) (screenHeight / 5.15), (int) (screenWidth / 8.00), (int) (screenHeight / 3.40));
                    firstImage.setRotation(0);
                    firstImage.setRotation(5);
                    break;
                case 6:
                    topParams.setMargins((int) (screenWidth / 9.25), (int) (screenHeight / 5.35), (int) (screenWidth / 7.65), (int) (screenHeight / 5.90));
                    firstImage.setRotation(0);
                    firstImage.setRotation(-13);
                    break;
                case 7:
                    topParams.setMargins((int) (screenWidth / 5.00), (int) (screenHeight / 5.00), (int) (screenWidth / 5.40), (int) (screenHeight / 5.19));
                    firstImage.setRotation(0);
                    break;
                case 8:
                    topParams.setMargins((int) (screenWidth / 8.65), (int) (screenHeight / 5.00), (int) (screenWidth / 6.30), (int) (screenHeight / 4.20));
                    firstImage.setRotation(0);
                    firstImage.setRotation(-2);
                    break;
                case 9:
                    topParams.setMargins((int) (screenWidth / 7.55), (int) (screenHeight / 6.99), (int) (screenWidth / 6.25), (int) (screenHeight / 4.20));
                    firstImage.setRotation(0);
                    firstImage.setRotation(12);
                    break;
            }
            // The params are changed in place, so they are set again here to make the new margins
            // take effect.
            firstContainer.setLayoutParams(topParams);
            firstContainer.invalidate();
            bottomLayout.setLayoutParams(bottomParams);
            bottomLayout.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
