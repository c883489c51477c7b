/*
 * Toolbar view that inflates its own layout with a title, a divider line, and a navigation and a
 * menu slot, each showing either text or an icon. The three-argument constructor reads the styled
 * attributes, with the theme attribute as the default style, and then sets up the child views. The
 * public setters afterwards go through the same showNavigation and showMenu logic. A click on the
 * navigation frame goes to the navigation listener, or calls onBackPressed when no listener is set
 * and the context is an Activity. A click on the menu frame goes only to the menu listener.
 */
package com.dalverix.library.framework.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalverix.library.framework.R;
import com.dalverix.library.framework.utils.EmptyUtil;

/**
 * 通用顶部Tab
 */
public class AppToolBar extends FrameLayout {

    private TextView tv_title;
    private View line;
    private ImageView iv_navigation;
    private TextView tv_navigation;
    private ImageView iv_menu;
    private TextView tv_menu;

    private View mRootView;

    /**
     * Both listeners are read at click time, so they can be set or replaced at any point after
     * construction; a null menu listener means menu clicks are ignored.
     */
    private OnClickListener mOnNavigationClickListener;
    private OnClickListener mOnMenuClickListener;

    public AppToolBar(Context context) {
        this(context, null);
    }

    public AppToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.module_framework_AppToolBarTheme);
    }

    public AppToolBar(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true the returned view is this toolbar, so the child lookups below
        // search its own inflated children.
        mRootView = LayoutInflater.from(context).inflate(R.layout.module_framework_app_toolbar, this, true);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.module_framework_app_toolbar, defStyleAttr, 0);

        String title = array.getString(R.styleable.module_framework_app_toolbar_module_framework_title);
        // The default also serves as the "not set" marker tested below: a title or line color
        // equal to it is left as the layout defines it.
        int titleColor = array.getColor(R.styleable.module_framework_app_toolbar_module_framework_titleColor, 0xffffffff);
        float titleSize = array.getDimension(R.styleable.module_framework_app_toolbar_module_framework_titleSize, 0);
        String menuText = array.getString(R.styleable.module_framework_app_toolbar_module_framework_menuText);
        // -1 marks an absent width or icon resource and is checked before it is used.
        int menuIconWidth = array.getDimensionPixelSize(R.styleable.module_framework_app_toolbar_module_framework_menuIconWidth, -1);
        int textStyle = array.getInt(R.styleable.module_framework_app_toolbar_module_framework_textStyle, 0);

        int navigationIcon = array.getResourceId(R.styleable.module_framework_app_toolbar_module_framework_navigationIcon, -1);
        String navigationText = array.getString(R.styleable.module_framework_app_toolbar_module_framework_navigationText);
        int menuIcon = array.getResourceId(R.styleable.module_framework_app_toolbar_module_framework_menuIcon, -1);
        int lineColor = array.getColor(R.styleable.module_framework_app_toolbar_module_framework_lineColor, 0xffffffff);
        boolean showLine = array.getBoolean(R.styleable.module_framework_app_toolbar_module_framework_hasLine, true);
        // Recycled once every value has been read; the array must not be touched after this.
        array.recycle();

        tv_title = (TextView) mRootView.findViewById(R.id.tv_title);
        line = mRootView.findViewById(R.id.line);
        iv_navigation = (ImageView) mRootView.findViewById(R.id.iv_back);
        tv_navigation = (TextView) mRootView.findViewById(R.id.tv_navigation);
        View frame_back = mRootView.findViewById(R.id.frame_back);
        iv_menu = (ImageView) mRootView.findViewById(R.id.iv_menu);
        tv_menu = (TextView) mRootView.findViewById(R.id.tv_menu);
        View frame_menu = mRootView.findViewById(R.id.frame_menu);

        // Text takes priority over the icon when the attributes give both.
        showNavigation(navigationText, navigationIcon);
        if (menuIconWidth != -1) {
            ViewGroup.LayoutParams lp = iv_menu.getLayoutParams();
            // When the inflated icon has no layout params, new ones are made with wrap-content
            // height.
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(menuIconWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lp.width = menuIconWidth;
            iv_menu.setLayoutParams(lp);
        }
        showMenu(menuText, menuIcon);
        frame_menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.onClick(v);
                }
            }
        });

        // A textStyle of 1 makes the title bold by faking bold on its paint, without changing the
        // typeface.
        if (textStyle == 1) {
            tv_title.getPaint().setFakeBoldText(true);
        }
        if (titleColor != 0xffffffff) {
            tv_title.setTextColor(titleColor);
        }
        if (lineColor != 0xffffffff) {
            line.setBackgroundColor(lineColor);
        }
        // getDimension already gives pixels, so the size is applied in PX units; 0 means not set.
        if (titleSize != 0) {
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        line.setVisibility(showLine ? View.VISIBLE : View.GONE);
        tv_title.setText(title);

        frame_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no navigation listener, the click acts as a back press, but only when the
                // context is an Activity.
                if (mOnNavigationClickListener == null) {
                    if (context instanceof Activity) {
                        ((Activity) context).onBackPressed();
                    }
                } else {
                    mOnNavigationClickListener.onClick(v);
                }
            }
        });
    }

    public void showLine(boolean showLine) {
        if (line == null) {
            return;
        }
        line.setVisibility(showLine ? View.VISIBLE : View.GONE);
    }

    public void setOnNavigationClickListener(OnClickListener mOnNavigationClickListener) {
        this.mOnNavigationClickListener = mOnNavigationClickListener;
    }

    public void setOnMenuClickListener(OnClickListener mOnMenuClickListener) {
        this.mOnMenuClickListener = mOnMenuClickListener;
    }

    public void setTitle(CharSequence title) {
        tv_title.setText(title);
    }

    /**
     * Returns "" instead of null when the title is empty.
     */
    public String getTitle() {
        return EmptyUtil.isNotEmpty(tv_title.getText()) ? tv_title.getText().toString() : "";
    }

    /**
     * Passes -1 as the icon, so an empty text leaves the navigation slot unchanged.
     */
    public void setNavigation(String text) {
        showNavigation(text, -1);
    }

    /**
     * Passes empty text so that the icon branch of showNavigation runs.
     */
    public void setNavigation(int iconRes) {
        showNavigation("", iconRes);
    }

    public void setMenu(String text) {
        showMenu(text, -1);
    }

    public void setMenu(int iconRes) {
        showMenu("", iconRes);
    }

    /**
     * 显示导航图标，隐藏导航文字
     */
    public void hideNavigationText() {
        // Shows the icon and sets the text to GONE, the reverse of the text branch in
        // showNavigation.
        iv_navigation.setVisibility(VISIBLE);
        tv_navigation.setVisibility(GONE);
    }

    /**
     * Non-empty text shows the text and makes the icon INVISIBLE, so the icon keeps its space.
     * Otherwise a valid icon is shown and the text hidden. With neither, the slot keeps its
     * current state.
     */
    private void showNavigation(String navigationText, int iconRes) {
        if (!TextUtils.isEmpty(navigationText)) {
            tv_navigation.setText(navigationText);
            tv_navigation.setVisibility(View.VISIBLE);
            iv_navigation.setVisibility(View.INVISIBLE);
        } else if (iconRes != -1) {
            iv_navigation.setImageResource(iconRes);
            hideNavigationText();
        }
    }

    /**
     * Same rule as showNavigation for the menu slot, except that the icon branch sets the text to
     * GONE directly.
     */
    private void showMenu(String menuText, int iconRes) {
        if (!TextUtils.isEmpty(menuText)) {
            tv_menu.setText(menuText);
            tv_menu.setVisibility(View.VISIBLE);
            iv_menu.setVisibility(View.INVISIBLE);
        } else if (iconRes != -1) {
            iv_menu.setImageResource(iconRes);
            iv_menu.setVisibility(View.VISIBLE);
            tv_menu.setVisibility(GONE);
        }
    }
}
