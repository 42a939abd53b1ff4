/*
 * Base screen that shows frames in a three-column grid and hands that grid to a controller built
 * by the subclass. onCreate inflates the layout and configures the RecyclerView before calling
 * generateController, so a controller can reach getFrameSelectorListLib from its constructor. The
 * home button goes back, and every finish plays the up-to-down transition.
 */
package com.alvevo.lib.activity.frameselector;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.alvevo.lib.R;
import com.alvevo.lib.util.NavigationUtil;

public abstract class CHHFrameSelectorActivity<T extends CHHFrameSelectorController> extends ActionBarActivity {

	protected T controller;

	private RecyclerView frameSelectorListLib;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_selector_lib);

		frameSelectorListLib = (RecyclerView) findViewById(R.id.frame_selector_list_lib);
		frameSelectorListLib.setLayoutManager(new GridLayoutManager(this, 3));
		frameSelectorListLib.setHasFixedSize(true);

		controller = generateController();
	}

	public RecyclerView getFrameSelectorListLib() {
		return frameSelectorListLib;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	public void finish() {
		super.finish();
		NavigationUtil.transitionUpToDown(this);
	}


	/**
	 * Called once from onCreate, after the grid exists, and the result is stored in controller.
	 */
	protected abstract T generateController();
}
