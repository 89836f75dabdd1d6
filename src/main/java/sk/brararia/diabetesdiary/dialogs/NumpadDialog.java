/*
 * Lets the user key in a value with at most two whole digits and one decimal digit. The host
 * activity must implement NumpadDialogListener, checked in onAttach, and should call
 * setNumpadTitle, setNumpadCallingView and setNumpadOldValue before the dialog is created, because
 * onCreateDialog reads those fields. Digits sit in valueArray, lowest place first, and are shown
 * as tens, ones, ".", tenths; insertChar shifts digits up and deleteChar shifts them down. OK
 * turns the display into a string such as "7.5", or "-.-" when empty, and Cancel hands back the
 * original value, both with the calling view's identifier.
 */
package sk.brararia.diabetesdiary.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import sk.brararia.diabetesdiary.R;

public class NumpadDialog extends DialogFragment {

 
 // Use this instance of the interface to deliver action events
    NumpadDialogListener mListener;
    
    /**
     * Index 0 is tenths, 1 is ones and 2 is tens; "_" marks an empty slot, so the starting display
     * is "__._". Filled slots always form a run from index 0 upward.
     */
    private String[] valueArray = {"_", "_", "_"};
    
    private TextView value;

	private View v;
	
	/**
	 * Returned unchanged in both callbacks so the host knows which field to update.
	 */
	private int callingViewIdentifier;
    
    /**
     * Sent back on Cancel; it stays null if setNumpadOldValue is never called.
     */
    private String oldValue;
    private String titleObtainedFromActivity;
    
    private Button oneButton;
    private Button twoButton;
    private Button threeButton;
    private Button fourButton;
    private Button fiveButton;
    private Button sixButton;
    private Button sevenButton;
    private Button eightButton;
    private Button nineButton;
    private Button zeroButton;
    private ImageButton backspaceButton;
	
    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it. */
    public interface NumpadDialogListener {
        public void onNumpadPositiveClick(NumpadDialog dialog, int callingViewIdentifier, String value);
        public void onNumpadNegativeClick(NumpadDialog dialog, int callingViewIdentifier, String value);
    }
	
    // Override the Fragment.onAttach() method to instantiate the NumpadDialogListener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the NumpadDialogListener so we can send events to the host
            mListener = (NumpadDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NumpadDialogListener");
        }
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        v = inflater.inflate(R.layout.numpad_dialog, null);
        builder.setView(v)
        // Add action buttons
               .setPositiveButton(R.string.numpad_dialog_ok_text, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id) {
                	   // Send the positive button event back to the host activity
                	   String tempValue = (String) value.getText();
                	   // Because slots fill from tenths upward, a blank tens and ones place means
                	   // nothing was entered, and the value is reported as "-.-".
                	   if (tempValue.matches("__._")) {
                		   tempValue = "-.-";
                	   }
                	   else {
                		   // The display always has four characters: tens, ones, '.', tenths.
                		   char[] charArray = tempValue.toCharArray();
                		   String[] tempValueArr = {Character.toString(charArray[0]), Character.toString(charArray[1]), Character.toString(charArray[2]), Character.toString(charArray[3])};
                		   // A blank or zero tens digit is dropped: "05.3" becomes "5.3" and
                		   // "_3.5" becomes "3.5".
                		   if (tempValueArr[0].matches("_")) {
                			   tempValueArr[0] = "";
                		   }
                		   else if (tempValueArr[0].matches("0")) {
                			   tempValueArr[0] = "";
                		   }
                		   // A lone tenths digit gets a leading zero: "__.7" is reported as "0.7".
                		   if (tempValueArr[1].matches("_")) {
                			   tempValueArr[1] = "0";
                		   }
                		   tempValue = tempValueArr[0] + tempValueArr[1] + tempValueArr[2] + tempValueArr[3];
                		   tempValue.trim();
                	   }
                       mListener.onNumpadPositiveClick(NumpadDialog.this, callingViewIdentifier, tempValue);
                   }
               })
               .setNegativeButton(R.string.numpad_dialog_cancel_text, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // Cancel discards whatever was typed and reports the value given to
                       // setNumpadOldValue.
                       mListener.onNumpadNegativeClick(NumpadDialog.this, callingViewIdentifier, oldValue);
                   }
               });
        // The title must be set through setNumpadTitle before the dialog is created, or it shows
        // none.
        builder.setTitle(titleObtainedFromActivity);
        
        // Set up the Numpad buttons
        oneButton = (Button) v.findViewById(R.id.numpad_1_button);
        twoButton = (Button) v.findViewById(R.id.numpad_2_button);
        threeButton = (Button) v.findViewById(R.id.numpad_3_button);
        fourButton = (Button) v.findViewById(R.id.numpad_4_button);
        fiveButton = (Button) v.findViewById(R.id.numpad_5_button);
        sixButton = (Button) v.findViewById(R.id.numpad_6_button);
        sevenButton = (Button) v.findViewById(R.id.numpad_7_button);
        eightButton = (Button) v.findViewById(R.id.numpad_8_button);
        nineButton = (Button) v.findViewById(R.id.numpad_9_button);
        zeroButton = (Button) v.findViewById(R.id.numpad_0_button);
        backspaceButton = (ImageButton) v.findViewById(R.id.numpad_backspace_button);
        
        value = (TextView) v.findViewById(R.id.numpad_value);
        // Shows the digits preloaded by setNumpadOldValue, e.g. "7.5" appears as "_7.5".
        value.setText(valueArray[2] + valueArray[1] + "." + valueArray[0]);
        
        setOnclickListeners();
        
        return builder.create();
    }
    
    public void setNumpadTitle(String title) {
    	titleObtainedFromActivity = title;
    }
    
    public void setNumpadCallingView(int callingViewId) {
    	callingViewIdentifier = callingViewId;
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// The dialog closes whenever the host pauses, so the user has to reopen it afterwards.
    	dismiss();
    }
    
    public void setNumpadOldValue(String oldValueText) {
    	oldValue = oldValueText;
    	// The regex dot matches any character, so any three-character string with dashes at both
    	// ends clears all slots.
    	if (oldValue.matches("-.-")) {
    		valueArray[0] = "_";
    		valueArray[1] = "_";
    		valueArray[2] = "_";
    	}
    	else {
	    	// A "d.d" value such as "7.5" loads as tenths 5, ones 7, tens empty.
	    	if (oldValue.length() == 3) {
	    		valueArray[0] = Character.toString(oldValue.charAt(2));
	    		valueArray[1] = Character.toString(oldValue.charAt(0));
	    		valueArray[2] = "_";
	    	}
	    	else if (oldValue.length() == 4) {
	    		valueArray[0] = Character.toString(oldValue.charAt(3));
	    		valueArray[1] = Character.toString(oldValue.charAt(1));
	    		valueArray[2] = Character.toString(oldValue.charAt(0));
	    	}
    	}
    }
    
    /**
     * Each digit button passes its own digit to insertChar and backspace calls deleteChar, so
     * every edit goes through those two methods.
     */
    private void setOnclickListeners() {
    	oneButton.setOnClickListener(    		
    		new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					insertChar("1");
				}
    		});
    	twoButton.setOnClickListener(   
    		new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					insertChar("2");
				}  		
    		});
    	threeButton.setOnClickListener(    		
       		new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					insertChar("3");
				}
    		});
    	fourButton.setOnClickListener(    		
           		new View.OnClickListener() {
    				@Override
    				public void onClick(View view) {
    					insertChar("4");
    				}
        		});
    	fiveButton.setOnClickListener(    		
       		new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					insertChar("5");
				}
    		});
    	sixButton.setOnClickListener(    		
       		new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					insertChar("6");
				}
    		});
    	sevenButton.setOnClickListener(    		
       		new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					insertChar("7");
				}
    		});
    	eightButton.setOnClickListener(    		
       		new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					insertChar("8");
				}
    		});
    	nineButton.setOnClickListener(    		
       		new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					insertChar("9");
				}
    		});
    	zeroButton.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						insertChar("0");
					}
				});
    	backspaceButton.setOnClickListener(
    			  new View.OnClickListener() {
    				  @Override
    				  public void onClick(View v) {
    					  deleteChar();
    				  }
    			  }
    	);
    }
    
    /**
     * Puts the new digit in the tenths place and moves earlier digits up one place: pressing 1, 2,
     * 5 shows "__.1", "_1.2", "12.5". Once all three slots are full, further digits are ignored
     * and only the display is refreshed.
     */
    private void insertChar(String ch) {
    	if (valueArray[0].matches("_")) {
			valueArray[0] = ch;
		}
		else if (valueArray[1].matches("_")) {
			valueArray[1] = valueArray[0];
			valueArray[0] = ch;
		}
		else if (valueArray[2].matches("_")) {
			valueArray[2] = valueArray[1];
			valueArray[1] = valueArray[0];
			valueArray[0] = ch;
		}
		value.setText(valueArray[2] + valueArray[1] + "." + valueArray[0]);
    }
    
    /**
     * Removes the latest digit by shifting digits down one place, e.g. "12.5" becomes "_1.2"; when
     * nothing is entered it only redraws.
     */
    private void deleteChar() {
    	if (!(valueArray[0].matches("_"))) {
    		valueArray[0] = valueArray[1];
    		valueArray[1] = valueArray[2];
    		valueArray[2] = "_";
    	}
    	value.setText(valueArray[2] + valueArray[1] + "." + valueArray[0]);
    }
}
