/*
 * Keeps a stack of child activities inside one ActivityGroup window, keyed by string ids in
 * childActivitiesList with the root at index 0. startChildActivity pushes a child and shows it. A
 * child's finish reaches finishFromChild, which pops the child and shows the one beneath.
 * onBackPressed finishes the top child, or at the root offers the press first to the root child
 * and then to the parent. destroy also removes a popped child's record from the private fields of
 * LocalActivityManager by reflection.
 */
package com.quavetor.android.uicommon.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NavigationItemActivity extends ActivityGroup {

	/**
	 * Ids in start order; the last entry is the child being shown.
	 */
	private List<String> childActivitiesList;

	/** True while back is handed to the root child, which may hand it back to this group. */
	private boolean backToChild;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (childActivitiesList == null) {
			childActivitiesList = new ArrayList<String>();
		}
	}

	@Override
	public void finishActivity(int requestCode) {
		super.finishActivity(requestCode);
	}

	@Override
	public void finishActivityFromChild(Activity child, int requestCode) {
		super.finishActivityFromChild(child, requestCode);
	}

	@Override
	public void finishFromChild(Activity child) {

		LocalActivityManager manager = getLocalActivityManager();
		// The top child's position. Below 1 means only the root or nothing is left, so the whole
		// group finishes.
		int index = childActivitiesList.size() - 1;

		if (index < 1) {

			finish();

		} else {

			// Example: [A, B, C] destroys C, leaves [A, B] and restarts B; [A, B] destroys B and
			// shows A.
			destroy(childActivitiesList.get(index));

			childActivitiesList.remove(index);

			index--;
			// The root is shown from its existing window without a restart. A deeper child is
			// restarted from its last intent with FLAG_ACTIVITY_CLEAR_TOP.
			if (index < 1) {
				View view = manager.getActivity(childActivitiesList.get(index))
						.getWindow().getDecorView();
				setContentView(view);

			} else {

				String Id = childActivitiesList.get(index);
				Intent lastIntent = manager.getActivity(Id).getIntent();
				lastIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Window newWindow = manager.startActivity(Id, lastIntent);
				setContentView(newWindow.getDecorView());
			}
		}
	}

	public void startChildActivity(String Id, Intent intent) {

		Window window = getLocalActivityManager().startActivity(Id, intent);
		// The id is recorded only when a window came back, so the list tracks what was actually
		// shown.
		if (window != null) {
			childActivitiesList.add(Id);
			setContentView(window.getDecorView());
		}
	}
	
	@Override
    public void onBackPressed() {
		
		int length = childActivitiesList.size();
        // With more than one child, finishing the top one runs finishFromChild, which pops it.
        if (length > 1) {
        	Activity current = getLocalActivityManager().getActivity(childActivitiesList.get(length - 1));
        	current.finish();
        } else if (!backToChild && getLocalActivityManager() != null && getLocalActivityManager().getCurrentActivity() != null) {
        	// A root child that hands back to this group again sends it on to this group's parent.
        	backToChild = true;
        	getLocalActivityManager().getCurrentActivity().onBackPressed();
        	backToChild = false;
        } else if (getParent() != null) {
        	getParent().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

	/**
	 * Returns false only when there is no LocalActivityManager; reflection errors are printed and
	 * the method still returns true.
	 */
	private boolean destroy(String id) {

		boolean result = true;

		LocalActivityManager activityManager = getLocalActivityManager();

		if (activityManager != null) {
			activityManager.destroyActivity(id, false);
		} else {
			return false;
		}

		try {
			// Reads the private mActivities map and mActivityArray list by name; a missing field
			// throws NoSuchFieldException, which the catch below handles.
			Field mActivitiesField = LocalActivityManager.class
					.getDeclaredField("mActivities");
			if (mActivitiesField != null) {
				mActivitiesField.setAccessible(true);
				@SuppressWarnings("unchecked")
				Map<String, Object> mActivities = (Map<String, Object>) mActivitiesField
						.get(activityManager);
				if (mActivities != null) {
					mActivities.remove(id);
				}

				Field mActivityArrayField = LocalActivityManager.class
						.getDeclaredField("mActivityArray");
				if (mActivityArrayField != null) {

					mActivityArrayField.setAccessible(true);
					ArrayList<Object> mActivityArray = (ArrayList<Object>) mActivityArrayField
							.get(activityManager);
					if (mActivityArray != null) {
						for (Object record : mActivityArray) {
							Field idField = record.getClass().getDeclaredField(
									"id");
							if (idField != null) {

								idField.setAccessible(true);
								String _id = (String) idField.get(record);
								if (id.equals(_id)) {
									// Returning right after the remove ends the for-each before it
									// steps over the modified list, which would otherwise throw
									// ConcurrentModificationException.
									mActivityArray.remove(record);
									return result;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
