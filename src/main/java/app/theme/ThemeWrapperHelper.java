/*
 * Builds a themed Context for a view from its XML attributes. It looks up an overlay style through
 * Attrs.overlayStyle, honouring the view's default style attribute and resource, and wraps the
 * context with that style. It then layers any theme declared on the view on top. The original
 * context comes back unchanged when no style resolves or when it is already wrapped with that
 * style.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import app.res.Attrs;

public abstract class ThemeWrapperHelper {
    private static final int[] THEME_ATTRS =
            new int[]{android.R.attr.theme, Attrs.theme};

    private static final int[] STYLE_ATTRS =
            new int[]{Attrs.overlayStyle};

    public static Context createWrappedContext(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {

        int styleResId = resolveStyleResource(
                context,
                attrs,
                defStyleAttr,
                defStyleRes);

        // Only an androidx ContextThemeWrapper holding the same theme resource counts, which
        // avoids stacking a second wrapper of the same style for nested views.
        boolean alreadyWrapped =
                context instanceof ContextThemeWrapper
                        && ((ContextThemeWrapper) context).getThemeResId() == styleResId;

        if (styleResId == 0 || alreadyWrapped) {
            return context;
        }

        Context wrappedContext =
                new ContextThemeWrapper(context, styleResId);

        // Tema declarado en la vista, si lo hay
        int themeOverlayResId =
                resolveThemeOverlay(context, attrs);

        if (themeOverlayResId != 0) {
            // force=true lets the view's declared theme override values already set by the overlay
            // style.
            wrappedContext.getTheme()
                    .applyStyle(themeOverlayResId, true);
        }

        return wrappedContext;
    }

    private static int resolveStyleResource(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {

        TypedArray styleArray =
                context.obtainStyledAttributes(
                        attrs,
                        STYLE_ATTRS,
                        defStyleAttr,
                        defStyleRes);

        int styleResId =
                styleArray.getResourceId(0, 0);

        // Each TypedArray has to be recycled once its values are read.
        styleArray.recycle();

        return styleResId;
    }

    private static int resolveThemeOverlay(
            Context context,
            AttributeSet attrs) {

        TypedArray themeArray =
                context.obtainStyledAttributes(
                        attrs,
                        THEME_ATTRS);

        int themeOverlayResId =
                themeArray.getResourceId(0, 0);

        int appThemeOverlayResId =
                themeArray.getResourceId(1, 0);

        themeArray.recycle();

        // android:theme takes priority over the app-level Attrs.theme; the method returns 0 when
        // neither is set, and the caller then skips applyStyle.
        if (themeOverlayResId != 0) {
            return themeOverlayResId;
        }

        return appThemeOverlayResId;
    }
}
