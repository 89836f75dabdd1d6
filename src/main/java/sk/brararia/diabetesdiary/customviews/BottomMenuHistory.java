/*
 * A bottom bar that fades the edit and delete record buttons in and out. showButtons and
 * hideButtons each run a 250 ms alpha animation on both buttons. The isOpen flag guards them, so a
 * call that finds the bar already in the requested state starts no animation. On show, the buttons
 * become visible before the fade-in starts. On hide, they stay visible through the fade-out and
 * are set to GONE only in onAnimationEnd.
 */
package sk.brararia.diabetesdiary.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import sk.brararia.diabetesdiary.R;

public class BottomMenuHistory extends RelativeLayout {
	
	/**
	 * Duration in milliseconds, used for all four fades.
	 */
	public static final int ANIMATION_DURATION = 250;
	
	private ImageButton deleteImageButton;
	private ImageButton editImageButton;
	/**
	 * Records the state last requested, not the state when an animation finishes. setupViewItems
	 * starts it at false whatever the buttons' visibility in the layout.
	 */
	private boolean isOpen ;
	
	public BottomMenuHistory (Context context, AttributeSet attrs){
		super (context, attrs);
		((Activity) getContext()).getLayoutInflater().inflate(R.layout.bottom_menu_history, this);
		setupViewItems();
	}
	
	private void setupViewItems(){
		deleteImageButton = (ImageButton) findViewById(R.id.deleteRecordButton);
		this.editImageButton = (ImageButton) findViewById(R.id.editRecordButton);
		isOpen = false;
	}
	
	/**
	 * Shows edit and delete buttons on the bottom menu.
	 */
	
	public void showButtons(){
		// Skips the fade when the buttons are already open, so repeated calls do not restart the
		// animation.
		if(!isOpen){
			//edit button
			final AlphaAnimation editFadeIn = new AlphaAnimation(0.0f , 1.0f );  
		     editFadeIn.setDuration(ANIMATION_DURATION);     
		     editFadeIn.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					
				}
			});  
		   
		     // The button must be visible before the fade-in starts, or the animation runs on a
		     // view that is not drawn.
		     editImageButton.setVisibility(View.VISIBLE);
             this.editImageButton.startAnimation(editFadeIn);
             //delete button
             final AlphaAnimation deleteFadeIn = new AlphaAnimation(0.0f , 1.0f );  
 		     deleteFadeIn.setDuration(ANIMATION_DURATION);     
 		     deleteFadeIn.setAnimationListener(new AnimationListener() {
 				
 				@Override
 				public void onAnimationStart(Animation animation) {
 					
 				}
 				
 				@Override
 				public void onAnimationRepeat(Animation animation) {
 					
 				}
 				
 				@Override
 				public void onAnimationEnd(Animation animation) {
 					
 				}
 			});  
 		   
 		     deleteImageButton.setVisibility(View.VISIBLE);
              this.deleteImageButton.startAnimation(deleteFadeIn);
              
           // Asks for a new layout pass so the parent re-measures now that the buttons take up
           // space again.
           this.editImageButton.requestLayout();
           this.deleteImageButton.requestLayout();
		}
		// Set at once, so isOpen reports true while the fade-in is still running.
		isOpen = true;
	}
	
	public void hideButtons(){
		if(isOpen){
			//edit button
			final AlphaAnimation editFadeOut = new AlphaAnimation(1.0f , 0.0f );  
			editFadeOut.setDuration(ANIMATION_DURATION);    
			editFadeOut.setAnimationListener(new AnimationListener() {
				
				  @Override
				  public void onAnimationStart(Animation animation) {
				   
				  }
				  
				  @Override
				  public void onAnimationRepeat(Animation animation) {
				   
				  }
				  
				  @Override
				  public void onAnimationEnd(Animation animation) {
					  // Hiding waits until the fade ends so the fade-out can be seen. An
					  // AlphaAnimation without fillAfter returns the view to full opacity when it
					  // ends, so without this line the button would pop back into view.
					  editImageButton.setVisibility(View.GONE);
	
				  }
				});  
			   
			editImageButton.startAnimation(editFadeOut);
            //delete button
            final AlphaAnimation deleteFadeOut = new AlphaAnimation(1.0f , 0.0f );  
            deleteFadeOut.setDuration(ANIMATION_DURATION);     
            deleteFadeOut.setAnimationListener(new AnimationListener() {
				  @Override
				  public void onAnimationStart(Animation animation) {
				   
				  }
				  
				  @Override
				  public void onAnimationRepeat(Animation animation) {
				   
				  }
				  
				  @Override
				  public void onAnimationEnd(Animation animation) {
					  deleteImageButton.setVisibility(View.GONE);
	
				  }
				});  
			   
			deleteImageButton.startAnimation(deleteFadeOut);
             
            this.editImageButton.requestLayout();
            this.deleteImageButton.requestLayout();
		}
		// Cleared at once, before the fade-out finishes, so isOpen already reports false while the
		// buttons are still fading.
		isOpen = false;
	}
	
	public boolean isOpen(){
		return isOpen;
	}

}
