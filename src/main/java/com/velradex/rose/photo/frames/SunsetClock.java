package com.velradex.rose.photo.frames;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import app.photo.core.BitmapUtils;

import app.photo.core.Drawables;
import app.photo.core.DriftParticle;
import app.photo.core.TrailParticle;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Random;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

public class SunsetClock extends WallpaperService
{
    private SunsetEngine engine;
    /**
     * Static, so every engine of this service shares one touch mode, and a preference change seen
     * by one engine switches all of them.
     */
    static boolean touchMode;
    public static int sparkWidth;
    public static int sparkHeight;

    private final String bgImagePrefKey = "bgImagePref";
    int screenWidth;
    int screenHeight;
    static Observable getEmptySource()
    {
        return createEmptySource();
    }

    private static Observable createEmptySource()
    {
        return Observable.just("");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }
    @Override
    public Engine onCreateEngine()
    {
        // Only the engine created last is kept in this field.
        return engine = new SunsetEngine();
    }

    @Override
    public void onDestroy()
    {
        engine = null;
        super.onDestroy();
    }

    class SunsetEngine extends Engine implements GestureDetector.OnGestureListener, SharedPreferences.OnSharedPreferenceChangeListener
    {

        private GestureDetector	gestures;

        private Paint bitmapPaint;
        private Paint sparkPaint;
        private int frameDelay = 30;
        private SharedPreferences prefs;
        private boolean	running	= true;
        String pendingPath = null;
        private float touchX;
        private float touchY;
        private float offsetX = 0;
        private float offsetY = 0;
        private int bgOffsetX = 0;
        private int bgOffsetY = 0;
        private ArrayList trailParticles = new ArrayList();
        private ArrayList starSprites = new ArrayList();
        private ArrayList recycledTrails = new ArrayList();

        private String lastSparks;
        private Bitmap background;
        private String sparkCount = "0";
        /**
         * The Handler binds to the Looper of the thread that builds the engine, so every frame
         * runs on that thread.
         */
        private Handler frameHandler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if(msg.what == 0)
                {
                    try
                    {
                        drawFrame();
                    }
                    catch(NullPointerException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        };
        /**
         * Five slots, but loadSparkBitmaps fills only 0 to 3, so slot 4 stays null.
         */
        private Bitmap[] sparkBitmaps = new Bitmap[5];
        private String bgImagePath;
        

        SunsetEngine()
        {
            setTouchEventsEnabled(true);
        }

        private CompositeDisposable subscription;
        private void drawBackground(Canvas canvas)
        {
            if(background != null)
            {
                try
                {
                    // save and restore keep the horizontal shift from applying to the stars and
                    // trails drawn afterwards.
                    canvas.save();
                    canvas.translate(bgOffsetX, 0);
                    canvas.drawBitmap(background, 0, 0, null);
                    canvas.restore();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // Until a background has decoded, the frame is filled black.
                canvas.drawColor(Color.BLACK);
            }

        }

        private void drawStars(Canvas canvas)
        {
            if(!touchMode)
            {
                for(int i = 0; i < starSprites.size(); i++)
                {
                    DriftParticle spark = (DriftParticle)starSprites.get(i);
                    if(spark.isActive())
                    {
                        // Active stars head for the last touch point, which onDown and
                        // onTouchEvent keep up to date.
                        spark.moveTowards(touchX, touchY);
                    }
                    else
                    {
                        spark.step();
                    }
                    sparkPaint.setAlpha((int)spark.alpha);
                    canvas.drawBitmap(sparkBitmaps[spark.direction], spark.posX, spark.posY, sparkPaint);
                    // A sprite is dropped once it has moved a bitmap size beyond an edge of the
                    // screen.
                    if(spark.posX < -sparkBitmaps[spark.direction].getWidth() || spark.posX > screenWidth + sparkBitmaps[spark.direction].getHeight() || spark.posY <= (-sparkBitmaps[spark.direction].getHeight()) || spark.posY > (screenHeight + sparkBitmaps[spark.direction].getHeight()))
                    {
                        try
                        {
                            // Removing shifts later sprites down one slot, so stepping i back
                            // makes the loop visit the sprite that moved into slot i.
                            starSprites.remove(i);
                            i--;
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            else
            {
                try
                {
                    // In touch mode no stars are drawn or kept.
                    starSprites.clear();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        private void drawTrails(Canvas canvas)
        {
            if(touchMode)
            {
                try
                {
                    for(int i = 0; i < trailParticles.size(); i++)
                    {
                        TrailParticle trail = (TrailParticle)trailParticles.get(i);
                        trail.step();
                        // Fade out while aged between 50 and 156; higher directions fade more slowly
                        if(trail.age < 156 && trail.age > 50)
                        {
                            if(trail.direction == 3)
                            {
                                if(trail.age % 5 == 0)
                                {
                                    // 12.75 is 255/20, so an alpha starting at 255 reaches zero
                                    // after 20 decrements.
                                    trail.alpha = (trail.alpha - 12.75);
                                }
                            }
                            else if(trail.direction == 2)
                            {
                                if(trail.age % 4 == 0)
                                {
                                    trail.alpha = (trail.alpha - 12.75);
                                }
                            }
                            else if(trail.direction == 1)
                            {
                                if(trail.age % 3 == 0)
                                {
                                    trail.alpha = (trail.alpha - 12.75);
                                }
                            }
                            else if(trail.direction == 0)
                            {
                                if(trail.age % 2 == 0)
                                {
                                    trail.alpha = (trail.alpha - 12.75);
                                }
                            }
                            // Trails are removed only while inside the fade window. Removed ones
                            // move to recycledTrails, and i steps back because the list shifted.
                            if(trail.alpha <= 0.0D)
                            {
                                try
                                {
                                    TrailParticle trail2 = (TrailParticle)trailParticles.remove(i);
                                    recycledTrails.add(trail2);
                                }
                                catch(Exception e)
                                {
                                    e.printStackTrace();
                                }
                                i--;
                            }
                        }
                        // Alpha is truncated to an int, not rounded.
                        sparkPaint.setAlpha((int)trail.alpha);

                        // Bitmaps are picked by direction, so every trail and star direction must
                        // be one of the filled slots 0 to 3. Trails are drawn 10 px up and left of
                        // their position.
                        canvas.drawBitmap(sparkBitmaps[trail.direction], trail.posX - 10, trail.posY - 10, sparkPaint);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if(trailParticles.size() > 0)
            {
                // Leaving touch mode drops all trails at once.
                trailParticles.clear();
                System.gc();
            }
        }

        private void loadBackground()
        {
            try
            {
                // The three loaders share one subscription object, created on first use.
                if(subscription == null)
                {
                    subscription = new CompositeDisposable();
                }

                subscription.add((Disposable)
                        getEmptySource()
                                .map(value -> reloadBackgroundAsync((String) value))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableObserver() {
                                    public void e(String result)
                                    {
                                    }

                                    
                                    public void onComplete()
                                    {

                                    }

                                    protected void onStart()
                                    {
                                        super.onStart();
                                    }

                                    public void onError(Throwable e)
                                    {

                                    }

                                    public void onNext(Object value)
                                    {
                                        e((String) value);
                                    }
                                })
                );
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }

        private String reloadBackgroundAsync(String val)
        {
            // The argument is ignored. The background is always decoded again from bgImagePath,
            // replacing the current one.
            decodeBackground("");
            return "";
        }

        private String decodeBackground(String val)
        {
            Bitmap nu;
            try
            {
                nu = BitmapUtils.decodeSampledBitmapFromPath(bgImagePath);
            }
            catch(OutOfMemoryError e)
            {
                nu = null;
                e.printStackTrace();

                // Retry once with a smaller size limit, then restore the default
                try
                {
                    // BitmapUtils.maxSize is static, so the lower limit applies to every caller
                    // until it is set back to 512 below, whether the retry succeeds or not.
                    BitmapUtils.maxSize = 400;
                    nu = BitmapUtils.decodeSampledBitmapFromPath(bgImagePath);
                }
                catch(OutOfMemoryError | Exception ex)
                {
                    nu = null;
                    ex.printStackTrace();
                }

                BitmapUtils.maxSize = 512;
            }

            if(nu != null)
            {
                if(screenWidth > 0 && screenHeight > 0)
                {
                    background = scaleToHeight(nu);
                }
                else if(background != null && background.getWidth() > 0 && background.getHeight() > 0)
                {
                    // Without a screen size, the new image takes the size of the previous
                    // background. With neither, the background is left unchanged.
                    background = Bitmap.createScaledBitmap(nu, background.getWidth(), background.getHeight(), true);
                }
                // createScaledBitmap hands back its own source when the size already matches, so
                // nu is recycled only when a new bitmap replaced it. When neither branch ran, nu
                // is recycled and the old background stays in place.
                if(nu != background) nu.recycle();
            }
            return "";
        }

        private Bitmap scaleToHeight(Bitmap img)
        {
            int widthtemp = img.getWidth(), heighttemp = img.getHeight();

                // Keeps the aspect ratio at screen height but never goes narrower than the screen.
                // Example: a 1000x500 image on a 1080x1920 screen gives 1000*1920/500 = 3840 px
                // wide. A 500x1000 image gives 960, which is raised to 1080 and so is stretched
                // sideways.
                int scaledwidth = (int)(widthtemp * ((double)screenHeight / heighttemp));
                if(scaledwidth < screenWidth)
                {
                    scaledwidth = screenWidth;
                }
                img = Bitmap.createScaledBitmap(img, scaledwidth, screenHeight, false);

            return img;
        }

        private void startBackgroundLoad()
        {
            try
            {
                if(subscription == null)
                {
                    subscription = new CompositeDisposable();
                }

                subscription.add((Disposable)
                        getEmptySource()
                                .map(value -> decodeBackground((String) value))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableObserver() {
                                    public void e(String result)
                                    {
                                    }

                                    
                                    public void onComplete()
                                    {

                                    }

                                    protected void onStart()
                                    {
                                        super.onStart();
                                    }

                                    public void onError(Throwable e)
                                    {

                                    }

                                    public void onNext(Object value)
                                    {
                                        e((String) value);
                                    }
                                })
                );
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

        }

        private String ensureBackground(String bg)
        {
            // Decodes only when there is no background yet, so a new surface reuses the bitmap
            // already loaded.
            if(background == null)
            {
                decodeBackground("");
            }
            return "";
        }

        private void loadEnsuredBackground()
        {
            try
            {
                if(subscription == null)
                {
                    subscription = new CompositeDisposable();
                }

                subscription.add((Disposable)
                        getEmptySource()
                                .map(value -> ensureBackground((String) value))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableObserver() {
                                    public void e(String result)
                                    {
                                    }

                                    
                                    public void onComplete()
                                    {

                                    }

                                    protected void onStart()
                                    {
                                        super.onStart();
                                    }

                                    public void onError(Throwable e)
                                    {

                                    }

                                    public void onNext(Object value)
                                    {
                                        e((String) value);
                                    }
                                })
                );
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }

        private void loadSparkBitmaps(String every)
        {
            byte what = -1;
            // The hashCode switch matches the one-character strings "0" to "5" (hashes 48 to 53),
            // and equals rules out other strings with the same hash. Any other value uses the
            // default style. A null value throws here.
            switch(every.hashCode())
            {
                case 48:
                    if(every.equals("0")) {
                        what = 0;
                    }
                    break;
                case 49:
                    if(every.equals("1")) {
                        what = 1;
                    }
                    break;
                case 50:
                    if(every.equals("2")) {
                        what = 2;
                    }
                    break;
                case 51:
                    if(every.equals("3")) {
                        what = 3;
                    }
                    break;
                case 52:
                    if (every.equals("4")) {
                        what = 4;
                    }
                    break;
                // The missing break only falls into the empty default, so it changes nothing.
                case 53:
                    if(every.equals("5")) {
                        what = 5;
                    }

                default: break;
            }

            switch(what)
            {
                // Each style puts the same drawable into all four slots, so direction does not
                // change the image.
                case 0:
                    sparkBitmaps[0] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyle0);
                    sparkBitmaps[1] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyle0);
                    sparkBitmaps[2] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyle0);
                    sparkBitmaps[3] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyle0);
                    break;
                case 1:
                    sparkBitmaps[0] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyle1);
                    sparkBitmaps[1] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyle1);
                    sparkBitmaps[2] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyle1);
                    sparkBitmaps[3] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyle1);
                    break;
                case 2:
                    sparkBitmaps[0] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyle2);
                    sparkBitmaps[1] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyle2);
                    sparkBitmaps[2] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyle2);
                    sparkBitmaps[3] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyle2);
                    break;
                case 3:
                    sparkBitmaps[0] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyle3);
                    sparkBitmaps[1] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyle3);
                    sparkBitmaps[2] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyle3);
                    sparkBitmaps[3] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyle3);
                    break;
                case 4:
                    sparkBitmaps[0] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyle4);
                    sparkBitmaps[1] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyle4);
                    sparkBitmaps[2] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyle4);
                    sparkBitmaps[3] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyle4);
                    break;
                case 5:
                    sparkBitmaps[0] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyle5);
                    sparkBitmaps[1] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyle5);
                    sparkBitmaps[2] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyle5);
                    sparkBitmaps[3] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyle5);
                    break;
                default:
                    sparkBitmaps[0] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyleDefault);
                    sparkBitmaps[1] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyleDefault);
                    sparkBitmaps[2] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyleDefault);
                    sparkBitmaps[3] = BitmapFactory.decodeResource(getResources(), Drawables.sparkStyleDefault);
            }
            // The shared spark size always comes from slot 0 and is set only after the slots are
            // filled.
            SunsetClock.sparkWidth = sparkBitmaps[0].getWidth();
            SunsetClock.sparkHeight = sparkBitmaps[0].getHeight();
        }

        void drawFrame()
        {
            if(!running){
                return;
            }
            // Adds one star per frame until there are 26. The screenWidth test keeps
            // Random.nextInt from getting a zero bound, which it rejects, before onSurfaceCreated
            // has measured the screen.
            if(!touchMode && starSprites.size() <= 25 && screenWidth > 0)
            {
                starSprites.add(new
                        DriftParticle(new Random().nextInt(SunsetClock.this.screenWidth), -sparkBitmaps[0].getHeight()));
            }
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try
            {
                c = holder.lockCanvas();
                if(c != null)
                {
                    // Height is refreshed from every locked canvas, width only in
                    // onSurfaceCreated.
                    screenHeight = c.getHeight();
                    drawBackground(c);
                    drawStars(c);
                    drawTrails(c);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // The next frame is only scheduled after a canvas was posted
                if(c != null)
                {
                    try
                    {
                        holder.unlockCanvasAndPost(c);

                        // At 30 ms per frame the loop runs at most about 33 frames per second. A
                        // null canvas ends the loop until a visibility change or a new surface
                        // restarts it.
                        frameHandler.sendEmptyMessageDelayed(0, frameDelay);
                    }
                    catch(Exception e2)
                    {
                        e2.printStackTrace();
                    }
                }
            }

        }
        @Override
        public void onCreate(SurfaceHolder surfaceHolder)
        {
            super.onCreate(surfaceHolder);
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            prefs.registerOnSharedPreferenceChangeListener(this);
            bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setFilterBitmap(true);
            gestures = new GestureDetector(this);
            // Preferences are read before the first frame. The style defaults to "0" and touch
            // mode defaults to on.
            this.sparkCount = prefs.getString("sparks", "0");
            touchMode = prefs.getBoolean("touch", true);
            loadSparkBitmaps(this.sparkCount);
            sparkPaint = new Paint();
            // With the preference unset, bgImagePath stays null.
            bgImagePath = prefs.getString(bgImagePrefKey, null);
            setTouchEventsEnabled(true);

            loadBackground();
        }

        @Override
        public void onDestroy()
        {
            // Stops the frame loop and the background loads and detaches from preferences, so no
            // callback reaches this engine after it is destroyed.
            frameHandler.removeMessages(0);
            if(subscription != null)
            {
                subscription.dispose();
            }
            PreferenceManager.getDefaultSharedPreferences(SunsetClock.this).unregisterOnSharedPreferenceChangeListener(this);
            System.gc();
            super.onDestroy();
        }

        @Override
        public boolean onDown(MotionEvent e)
        {
            this.touchX = e.getX();
            this.touchY = e.getY();
            if(!touchMode)
            {
                for(int i = 0; i < this.starSprites.size(); i ++)
                {
                    DriftParticle spark = (DriftParticle)this.starSprites.get(i);
                    float x = spark.getPosX() + this.sparkBitmaps[spark.direction].getWidth() / 2.0F;
                    float y = spark.getPosY() + this.sparkBitmaps[spark.direction].getHeight() / 2.0F;
                    // Only passive stars whose centre is within 80 px of the touch on both axes
                    // are activated. The centre uses the bitmap for that star's own direction.
                    if((!spark.isActive()) && Math.abs(x - this.touchX) <= 80 && Math.abs(y - this.touchY) <= (float)80)
                    {
                        // A star whose centre x equals the touch x exactly stays passive.
                        if(x != this.touchX)
                        {
                            spark.setActive(true);
                        }
                    }
                }
            }
            return true;

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            return false;

        }

        @Override
        public void onLongPress(MotionEvent e)
        {

        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
        {
            offsetX = xOffset;
            offsetY = yOffset;

            if(background == null){}
            else 
            {
                // xOffset runs from 0 to 1 across the home pages. A background from scaleToHeight
                // is at least screen width, so the shift is zero or negative. Example: screen
                // 1080, background 3840, xOffset 0.5 gives (1080-3840)*0.5 = -1380.
                bgOffsetX = (int) ((screenWidth - background.getWidth()) * xOffset);
                bgOffsetY = (int) (offsetY * (screenHeight - background.getHeight()));
            }

            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {

            return false;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
        {
            boolean prefState;
            // A new style clears both lists, so stars and trails restart with the new images.
            if (key.equals("sparks"))
            {
                this.lastSparks = prefs.getString(key, "0");
                loadSparkBitmaps(this.lastSparks);
                this.starSprites.clear();
                this.trailParticles.clear();
            }
            if (key.equals("touch"))
            {
                prefState = prefs.getBoolean(key, true);
                touchMode = prefState;
                this.starSprites.clear();
                this.trailParticles.clear();

            }
            else if (key.equals("stars"))
            {
                // "stars" is the inverse of "touch": turning stars on turns touch mode off.
                prefState = !prefs.getBoolean(key, true);
                touchMode = prefState;
                this.starSprites.clear();
                this.trailParticles.clear();

            }
            // The key is compared ignoring case. It triggers a full decode and rescale of the
            // background.
            if(key.equalsIgnoreCase("position"))
            {
                startBackgroundLoad();
            }
        }

        @Override
        public void onShowPress(MotionEvent e) { }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            return false;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            super.onSurfaceChanged(holder, format, width, height);
            System.gc();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder)
        {
            super.onSurfaceCreated(holder);
            super.onSurfaceCreated(holder);
            System.gc();
            Canvas canvas = null;
            try
            {
                // The canvas is locked here only to measure the screen. Width and height must be
                // set before the background load and the first frame use them.
                canvas = holder.lockCanvas();
                screenWidth = canvas.getWidth();
                screenHeight = canvas.getHeight();
                loadEnsuredBackground();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if(canvas != null)
                {
                    try
                    {
                        holder.unlockCanvasAndPost(canvas);
                        // The frame loop starts only after the canvas was locked and posted,
                        // in place of any loop that visibility already started.
                        frameHandler.removeMessages(0);
                        frameHandler.sendEmptyMessage(0);
                    }
                    catch(IllegalArgumentException e2)
                    {
                        e2.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder)
        {
            // Queued frames are dropped before the surface goes away, so none of them tries to
            // lock it.
            frameHandler.removeMessages(0);
            super.onSurfaceDestroyed(holder);
            System.gc();
        }

        @Override
        public void onTouchEvent(MotionEvent event)
        {
            super.onTouchEvent(event);
            gestures.onTouchEvent(event);
            if(touchMode)
            {

                recycledTrails.clear();
                // Every touch event, moves included, adds three trails at the touch point.
                // recycledTrails is emptied here, not reused.
                for(int i=0;i<3;i++){
                    trailParticles.add(new TrailParticle((int)event.getX(),
                            (int)event.getY()));
                }
            }
            else
            {
                try
                {
                    if(trailParticles.size() > 0)
                    {
                        trailParticles.clear();
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }

            this.touchX = event.getX();
            this.touchY = event.getY();

        }

        @Override
        public void onVisibilityChanged(boolean visible)
        {
            super.onVisibilityChanged(visible);
            // running gates drawFrame. Hiding also drops queued frames, so the loop stops, and
            // showing starts it again.
            this.running = visible;
            if(visible){
                // A frame already queued is dropped first, so only one loop runs.
                frameHandler.removeMessages(0);
                frameHandler.sendEmptyMessage(0);
            }
            else
            {
                frameHandler.removeMessages(0);
            }
        }

    }
}
