/*
 * A SurfaceView subclass that adds nothing beyond the single Context constructor.
 */
package com.calvitix.lover.common.util;

import android.content.Context;
import android.view.SurfaceView;

/**
 * 类名称: CakeSurfaceView<br>
 * 类描述: 主界面的绘图视图<br>
 *
 */
public class CakeSurfaceView extends SurfaceView {

    public CakeSurfaceView(Context context) {
        super(context);
    }
}
