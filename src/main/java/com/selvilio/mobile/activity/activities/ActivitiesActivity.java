package com.selvilio.mobile.activity.activities;

import com.alvevo.lib.activity.activities.CHHActivitiesActivity;

/**
 * The logged user's activity feed (who followed, asked, liked, commented or answered) on the lib's
 * activities screen.
 */
public class ActivitiesActivity extends CHHActivitiesActivity<ActivitiesController> {
}
