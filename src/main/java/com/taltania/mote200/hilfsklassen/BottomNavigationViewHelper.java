package com.taltania.mote200.hilfsklassen;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

/**
 * With more than three items the BottomNavigationView shifts its items and hides the labels of
 * the unselected ones; this keeps every item in place with its label.
 */
public class BottomNavigationViewHelper {

	public static void disableShiftMode(BottomNavigationView bottomNavigationView){
		bottomNavigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
		bottomNavigationView.setItemHorizontalTranslationEnabled(false);
	}
}
