/*
 * GLSurfaceView renderer that only logs the GL renderer, vendor, version and extension strings
 * once the surface and its GL context exist; resizing and drawing do nothing.
 */
package loong.lib;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DeviceRender implements GLSurfaceView.Renderer{
    public DeviceRender() {
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // These strings are queried here because the GL context is current only inside renderer
        // callbacks.
        Log.d(iCfg.TAG, "GL_RENDERER = " + gl10.glGetString(GL10.GL_RENDERER));
        Log.d(iCfg.TAG, "GL_VENDOR = " + gl10.glGetString(GL10.GL_VENDOR));
        Log.d(iCfg.TAG, "GL_VERSION = " + gl10.glGetString(GL10.GL_VERSION));
        Log.i(iCfg.TAG, "GL_EXTENSIONS = " + gl10.glGetString(GL10.GL_EXTENSIONS));
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        // nothing
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // nothing
    }
}
