/* Stand-in for the Cocos2d-x engine's activity: it shows one plain view where the game would draw. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class Cocos2dxActivity extends Activity
{
	private View mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A plain View stands where Cocos2d-x creates its GL surface view.
		mGLSurfaceView = new View(this);
		setContentView(mGLSurfaceView);
	}

	public View getGLSurfaceView()
	{
		return mGLSurfaceView;
	}
}
