package sk.brararia.diabetesdiary;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Opens a closed list row's second line by sliding its bottom margin from the hidden value to 0,
 * or closes an open one by sliding it back to the hidden value and hiding it.
 */
public class ExpandAnimation extends Animation {

	private View animatedView;
	private LinearLayout.LayoutParams layoutParams;
	private int marginStart;
	private int marginEnd;
	private boolean opening;

	public ExpandAnimation(View view, int duration) {
		setDuration(duration);
		animatedView = view;
		layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		opening = view.getVisibility() != View.VISIBLE;
		marginStart = layoutParams.bottomMargin;
		// The hidden margin is the one DiaryCursorAdapter gives closed rows: 100 dp, negative.
		marginEnd = opening ? 0 : -(int) ((100 * view.getResources().getDisplayMetrics().density) + 0.5);
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			layoutParams.bottomMargin = marginStart + (int) ((marginEnd - marginStart) * interpolatedTime);
		} else {
			layoutParams.bottomMargin = marginEnd;
			if (!opening) {
				animatedView.setVisibility(View.GONE);
			}
		}
		animatedView.requestLayout();
	}
}
