/*
 * Controller base that builds a frame adapter from generateUri, registers itself for item clicks
 * and binds, switches the adapter to grid mode and attaches it to the activity's list, all during
 * construction.
 */
package com.alvevo.lib.activity.frameselector;

import android.net.Uri;

import com.alvevo.lib.base.BaseActivityController;
import com.alvevo.lib.entity.FrameImpl;
import com.alvevo.lib.view.NewFrameAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CHHFrameSelectorController<T extends CHHFrameSelectorActivity> extends BaseActivityController<T>
		implements NewFrameAdapter.OnItemClickListener, NewFrameAdapter.OnItemBindListener {

	protected List<FrameImpl> frameList = new ArrayList<FrameImpl>();
	protected NewFrameAdapter frameSelectorAdapter;

	public CHHFrameSelectorController(T activity) {
		super(activity);
		frameSelectorAdapter = new NewFrameAdapter(activity, generateUri());
		frameSelectorAdapter.setOnItemClickListener(this);
		frameSelectorAdapter.setOnItemBindListener(this);
		frameSelectorAdapter.setForGridUse();
		activity.getFrameSelectorListLib().setAdapter(frameSelectorAdapter);
	}

	/**
	 * Called from the base constructor, before any subclass field initializers run, so it must not
	 * rely on subclass fields.
	 */
	public abstract Uri generateUri();
}
