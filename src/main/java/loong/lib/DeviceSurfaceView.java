package loong.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class DeviceSurfaceView extends GLSurfaceView {
    public DeviceSurfaceView(Context ctx) {
        // 8-bit RGBA with no depth or stencil buffer, since nothing is drawn.
        super(ctx);
        // 设置 RGBA 8个bit
        setEGLConfigChooser(8, 8, 8, 8, 0, 0);// R,G,B,A, Depth:0, Stencil:0
        // 指定 渲染器
        setRenderer(new DeviceRender());
    }
};
