/*
 * Builds an expandable floating action menu: tapping the main button rotates it and fans out three
 * secondary buttons with scale, fade and slide animations, and a second tap collapses them. The
 * main button's view tag holds the menu state (collapsed, main actions or edit actions). Each
 * secondary click is routed by button id and that state to one OnFabEventListener callback, and
 * the callback's boolean result decides whether the menu collapses afterward. The animation sets
 * are built once during construction, so setDuration has to rewrite their durations in place.
 */
package com.melrivel.roundtable.mobile.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrivel.roundtable.mobile.R;

/**
 * 可展开半圆形FloatActionButton
 * <br>
 * 可通过 {@link #setOnFabEventListener(OnFabEventListener)} 注册事件回调，处理FAB按钮对应的事件，
 * 主要通过 {@link OnFabEventListener} onXXX()的返回值 true：收回悬浮菜单，false：不收回。以达到以更操作的实现收回操作。
 * <br>
 * 若事件是进入到另一个二级悬浮菜单，则二级菜单也需持有一个FloatingMenu实例，
 * 在相应操作回调中调用相应的{@link #mShowFabAnimSet1}或{@link #mHideFabAnimSet1}属性即可
 * <br>
 * <br>
 * {@link #setIsPaid(boolean)}方法用于当有此属性的FloatingMenu{@link #tvFab3} View出现代码级别修改时，
 * 建议修改此属性代替赋值，使动画自动适应修改后的值
 * <br>
 * <br>
 * {@link #setDuration(int)}方法用于调整射扇展开动画时长
 * <br>
 *
 */

public class FloatingMenu extends FrameLayout{

    private ImageView ivMenu;

    private RelativeLayout fab1;
    private RelativeLayout fab2;
    private RelativeLayout fab3;

    private TextView tvFab1;
    private TextView tvFab2;
    public  TextView tvFab3;
    //默认动画时长，修改时调用{@link setDuration}方法修改
    private int       mDuration = 200;

    /**
     * These are state markers stored as ivMenu's tag and compared with equals: normal means
     * collapsed, more shows the main action labels, and edit shows the edit action labels.
     */
    private String tag_normal = "tag_normal";
    private String tag_edit   = "tag_edit";
    private String tag_more   = "tag_more";
    /**
     * Chooses the third button's label in setMoreText and setIsPaid.
     */
    private boolean mIsPaid;

    public FloatingMenu (Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FloatingMenu (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView () {
        // Inflates the menu layout into this FrameLayout, so every findViewById below must find
        // its id there. The tag is set before the listeners bind, so the first click sees a known
        // state.
        inflate(getContext(), R.layout.layout_floating_menu, this);
        ivMenu = findViewById(R.id.float_menu);
        fab1 = findViewById(R.id.float_btn1);
        fab2 = findViewById(R.id.float_btn2);
        fab3 = findViewById(R.id.float_btn3);

        tvFab1 = findViewById(R.id.tv_fab1);
        tvFab2 = findViewById(R.id.tv_fab2);
        tvFab3 = findViewById(R.id.tv_fab3);

        ivMenu.setTag(tag_normal);
        bindListener();
        initAnim();
    }

    private View.OnClickListener fabOnClickListener;

    private OnFabEventListener onFabEventListener;

    private void bindListener () {
        fabOnClickListener = new OnClickListener() {
            @Override
            public void onClick (View view) {
                // After closeFab, the buttons are hidden only by fill-after view animations and
                // stay in the layout, so taps on their area while collapsed are dropped here.
                if (ivMenu.getTag().equals(tag_normal)) {
                    return;
                }
                if (onFabEventListener == null) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.float_btn1:
                        // In edit state fab1 leaves edit mode: the labels revert to the main set
                        // before onCancel runs, and the menu collapses only if onCancel returns
                        // true.
                        if (ivMenu.getTag().equals(tag_edit)) {
                            //返回
                            setMoreText();
                            if (onFabEventListener.onCancel()) {
                                closeFab();
                            }
                        } else {
                            //加单
                            if (onFabEventListener.onAddPro()) {
                                closeFab();
                            }
                        }
                        break;
                    case R.id.float_btn2:
                        if (ivMenu.getTag().equals(tag_edit)) {
                            //删菜
                            if (onFabEventListener.onDelPro()) {
                                closeFab();
                            }
                        } else {
                            //改单
                            setEditText();
                            if (onFabEventListener.onChange()) {
                                closeFab();
                            }
                        }
                        break;
                    case R.id.float_btn3:
                        if (ivMenu.getTag().equals(tag_edit)) {
                            //撤单
                            if (onFabEventListener.onDelOrder()) {
                                closeFab();
                            }
                        } else {
                            // onPay runs for the third button in main state, whichever of its two
                            // labels is showing.
                            if (onFabEventListener.onPay()) {
                                closeFab();
                            }
                        }
                        break;
                }
            }
        };

        fab1.setOnClickListener(fabOnClickListener);
        fab2.setOnClickListener(fabOnClickListener);
        fab3.setOnClickListener(fabOnClickListener);

        ivMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick (View view) {
                // Toggles the menu: a collapsed menu expands, and any other state collapses and
                // then notifies the listener through onMenuClose, which the callback-driven closes
                // above never call.
                if (ivMenu.getTag().equals(tag_normal)) {
                    showMoreFab();
                } else {
                    closeFab();
                    if (onFabEventListener != null){

                        onFabEventListener.onMenuClose();
                    }
                }
            }
        });

    }

    AnimationSet mShowFabAnimSet1;
    AnimationSet mShowFabAnimSet2;
    AnimationSet mShowFabAnimSet3;
    AnimationSet mHideFabAnimSet1;
    AnimationSet mHideFabAnimSet2;
    AnimationSet mHideFabAnimSet3;
    private Animation mRotateAnim;
    private Animation mRotateAnimReturn;

    private void initAnim () {
        // AnimationSet(true) makes each child use the set's interpolator. Fill-after keeps each
        // button at its end frame: shown in place, or faded, shrunk and shifted away.
        mShowFabAnimSet1 = new AnimationSet(true);
        mShowFabAnimSet2 = new AnimationSet(true);
        mShowFabAnimSet3 = new AnimationSet(true);
        mShowFabAnimSet1.setFillAfter(true);
        mShowFabAnimSet2.setFillAfter(true);
        mShowFabAnimSet3.setFillAfter(true);

        mHideFabAnimSet1 = new AnimationSet(true);
        mHideFabAnimSet2 = new AnimationSet(true);
        mHideFabAnimSet3 = new AnimationSet(true);
        mHideFabAnimSet1.setFillAfter(true);
        mHideFabAnimSet2.setFillAfter(true);
        mHideFabAnimSet3.setFillAfter(true);

        // Show scales from half to full size about the button's centre and fades alpha from 0 to
        // 1; scaleAnim2 and alphaAnim2 play the reverse for hide. These four instances are shared
        // by all three sets.
        ScaleAnimation scaleAnim = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(mDuration);

        ScaleAnimation scaleAnim2 = new ScaleAnimation(1f, 0.5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim2.setDuration(mDuration);

        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(mDuration);

        AlphaAnimation alphaAnim2 = new AlphaAnimation(1, 0);
        alphaAnim2.setDuration(mDuration);

        // TranslateAnimation deltas are pixels from the button's laid-out place. fab1 enters from
        // 150 right and 50 up, and its hide returns there; fab2 uses 130 right and 130 down; fab3
        // reuses fab1's offsets.
        TranslateAnimation transAnim1 = new TranslateAnimation(150, 0, -50, 0);
        transAnim1.setDuration(mDuration);

        TranslateAnimation transAnim2 = new TranslateAnimation(0, 150, 0, -50);
        transAnim2.setDuration(mDuration);

        TranslateAnimation transAnim3 = new TranslateAnimation(130, 0, 130, 0);
        transAnim3.setDuration(mDuration);

        TranslateAnimation transAnim4 = new TranslateAnimation(0, 130, 0, 130);
        transAnim4.setDuration(mDuration);

        TranslateAnimation transAnim5 = new TranslateAnimation(150, 0, -50, 0);
        transAnim5.setDuration(mDuration);

        TranslateAnimation transAnim6 = new TranslateAnimation(0, 150, 0, -50);
        transAnim6.setDuration(mDuration);


        mShowFabAnimSet1.addAnimation(scaleAnim);
        mShowFabAnimSet1.addAnimation(alphaAnim);

        mHideFabAnimSet1.addAnimation(scaleAnim2);
        mHideFabAnimSet1.addAnimation(alphaAnim2);

        mShowFabAnimSet1.addAnimation(transAnim1);
        mHideFabAnimSet1.addAnimation(transAnim2);

        mShowFabAnimSet2.addAnimation(scaleAnim);
        mShowFabAnimSet2.addAnimation(alphaAnim);

        mHideFabAnimSet2.addAnimation(scaleAnim2);
        mHideFabAnimSet2.addAnimation(alphaAnim2);

        mShowFabAnimSet2.addAnimation(transAnim3);
        mHideFabAnimSet2.addAnimation(transAnim4);

        mShowFabAnimSet3.addAnimation(scaleAnim);
        mShowFabAnimSet3.addAnimation(alphaAnim);

        mHideFabAnimSet3.addAnimation(scaleAnim2);
        mHideFabAnimSet3.addAnimation(alphaAnim2);

        mShowFabAnimSet3.addAnimation(transAnim5);
        mHideFabAnimSet3.addAnimation(transAnim6);

        // These rotations are for the main button; their durations come from the anim resources
        // until setDuration overrides them.
        mRotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fab_rotation);
        mRotateAnimReturn = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fab_rotation_return);

        mRotateAnimReturn.setFillAfter(true);
        mRotateAnim.setFillAfter(true);

        // Shared by both rotations: the main button ignores taps while it rotates, so a second tap
        // cannot start the opposite toggle mid-animation.
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart (Animation animation) {
                //动画开始时，设置FAB按钮点击事件不可用
                ivMenu.setClickable(false);
            }

            @Override
            public void onAnimationEnd (Animation animation) {
                //动画结束时，设置FAB按钮点击事件可用
                ivMenu.setClickable(true);
            }

            @Override
            public void onAnimationRepeat (Animation animation) {

            }
        };


        mRotateAnim.setAnimationListener(listener);
        mRotateAnimReturn.setAnimationListener(listener);

    }

    /**
     * Sets the tag to normal at once, before the hide animations finish, and plays all three hide
     * sets whichever label state was showing.
     */
    private void closeFab () {
        ivMenu.startAnimation(mRotateAnimReturn);
        ivMenu.setTag(tag_normal);

        fab1.startAnimation(mHideFabAnimSet1);
        fab2.startAnimation(mHideFabAnimSet2);
        fab3.startAnimation(mHideFabAnimSet3);

    }

    private void showMoreFab () {
        ivMenu.startAnimation(mRotateAnim);
        ivMenu.setTag(tag_more);

        fab1.startAnimation(mShowFabAnimSet1);
        fab2.startAnimation(mShowFabAnimSet2);
        fab3.startAnimation(mShowFabAnimSet3);
        // Resets the labels to the main set, so reopening after a close in edit state starts with
        // the main actions.
        setMoreText();
    }

    private void setEditText () {
        // This is the only entry into the edit state, reached from fab2 in main state.
        ivMenu.setTag(tag_edit);
        tvFab1.setText("返回");
        tvFab2.setText("退菜");
        tvFab3.setText("撤单");
    }

    private void setMoreText () {
        // Only fab1's visibility is checked; when it is GONE, all three buttons become VISIBLE.
        if (fab1.getVisibility() == GONE) {
            fab1.setVisibility(VISIBLE);
            fab2.setVisibility(VISIBLE);
            fab3.setVisibility(VISIBLE);
        }
        ivMenu.setTag(tag_more);
        tvFab1.setText("加菜");
        tvFab2.setText("改单");
        tvFab3.setText(mIsPaid ? "清台" : "结账");
    }

    /**
     * Swaps the third label only when it currently shows one of the two payment labels. While the
     * edit labels are up, the label is left alone, and the next setMoreText picks it from mIsPaid.
     * Calling this before the menu first opens still stores the flag.
     */
    public void setIsPaid (boolean paid) {
        mIsPaid = paid;
        String text = tvFab3.getText().toString();
        if (mIsPaid) {
            if (text.equals("结账")) {
                tvFab3.setText("清台");
            }
        } else {
            if (text.equals("清台")) {
                tvFab3.setText("结账");
            }
        }
    }


    /**
     * The sets were built with the constructor-time mDuration, so the new value must be pushed
     * into every child animation. The shared scale and alpha instances get the same value once per
     * set. The rotations also follow the new duration.
     */
    public void setDuration(int duration) {

        mDuration = duration;
        for (Animation animation : mHideFabAnimSet1.getAnimations()) {
            animation.setDuration(mDuration);
        }
        for (Animation animation : mHideFabAnimSet2.getAnimations()) {
            animation.setDuration(mDuration);
        }
        for (Animation animation : mHideFabAnimSet3.getAnimations()) {
            animation.setDuration(mDuration);
        }

        for (Animation animation : mShowFabAnimSet1.getAnimations()) {
            animation.setDuration(mDuration);
        }
        for (Animation animation : mShowFabAnimSet2.getAnimations()) {
            animation.setDuration(mDuration);
        }
        for (Animation animation : mShowFabAnimSet3.getAnimations()) {
            animation.setDuration(mDuration);
        }
        mRotateAnim.setDuration(mDuration);
        mRotateAnimReturn.setDuration(mDuration);
    }


    /**
     * Each boolean method answers whether the menu should collapse after the action. onMenuClose
     * fires only when the user collapses the menu with the main button.
     */
    public interface OnFabEventListener {
        //加单操作 true 收回悬浮菜单 false 不收回
        boolean onAddPro ();

        //改单操作 true 收回 false 不收回
        boolean onChange ();

        //删菜操作 true 收回 false 不收回
        boolean onDelPro ();

        //结账操作 true 收回 false 不收回
        boolean onPay ();

        //撤单操作 true 收回 false 不收回
        boolean onDelOrder ();

        //返回操作 true 收回 false 不收回
        boolean onCancel ();

        void onMenuClose();
    }

    /**
     * With no listener set, secondary button taps do nothing, and closing via the main button
     * skips onMenuClose.
     */
    public void setOnFabEventListener (OnFabEventListener onFabEventListener) {
        this.onFabEventListener = onFabEventListener;
    }

}
