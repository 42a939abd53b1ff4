/*
 * Lists Links as ProfileReferenceViewGroup rows. Each row's checkbox is shown only when the
 * adapter was built in edit mode.
 */
package com.selvilio.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selvilio.mobile.base.AbstractAdapter;
import com.selvilio.mobile.entity.Links;
import com.selvilio.mobile.view.ProfileReferenceViewGroup;

import java.util.List;

public class EditProfileAdapter extends AbstractAdapter<Links> {

    /**
     * Fixed at construction. A null Boolean throws NullPointerException when it is unboxed in
     * onBind.
     */
    Boolean isEditMode;

    public EditProfileAdapter(Context context,Boolean isEditMode) {
        super(context);
        this.isEditMode=isEditMode;
    }

    public EditProfileAdapter(Context context,Boolean isEditMode, List<Links> list) {
        super(context, list);
        this.isEditMode=isEditMode;
    }



    @Override
    protected void onBind(int position, View convertView, ViewGroup parent) {
        ProfileReferenceViewGroup profileReferenceViewGroup = (ProfileReferenceViewGroup) convertView;
        profileReferenceViewGroup.bind(getItem(position));


        // Both branches set the checkbox on every bind, so a row that is bound again never keeps
        // an earlier state.
        if(isEditMode){
            profileReferenceViewGroup.showCheckbox(true);
        }else{
            profileReferenceViewGroup.showCheckbox(false);
        }



    }

    @Override
    protected View onCreate(int position, View convertView, ViewGroup parent) {
        return new ProfileReferenceViewGroup(context);
    }




}
