/*
 * Builds a phone-number dial pad whose digit, star, pound, delete, paste and search buttons all
 * report back to this one form, which keeps the number in a display TextView. Each child is found
 * lazily under the inflated root and cached in its own holder. onCreate must run after
 * construction to register this form with every button and reset the display; until then taps
 * reach no handler here. Edits are re-formatted through PhoneNumberUtilsExt and capped by length.
 * A search validates the shown text and hands the result to the ISearchFormReceiver set through
 * setISearchFormReceiver, which onDestroy clears.
 */
package com.cydenix.lib.ui.home.search_form;

import android.app.ICreateDestroy;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.PhoneNumberUtilsExt;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.cydenix.lib.ui.R;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.mutable.MutableObjectGeneric;

public final class SearchForm extends LinearLayout implements ICreateDestroy,IDeleteButtonReceiver,IPasteButtonReceiver,INumberButtonReceiver,IStarButtonReceiver,IPoundButtonReceiver,ISearchFormBroadcaster,ISearchButtonReceiver {

    /**
     * Holds the listener for validated search numbers; it is empty until setISearchFormReceiver is
     * called and again after onDestroy.
     */
    private final MutableObjectGeneric<ISearchFormReceiver> receiver;
    private final View root;
    /**
     * Each button holder below starts empty and is filled on first use by its getter, which
     * searches the inflated layout by that button class's id.
     */
    private final MutableObjectGeneric<INumberButtonBroadcaster> numberButtonEight;
    private final MutableObjectGeneric<INumberButtonBroadcaster> numberButtonFive;
    private final MutableObjectGeneric<INumberButtonBroadcaster> numberButtonFour;
    private final MutableObjectGeneric<INumberButtonBroadcaster> numberButtonNine;
    private final MutableObjectGeneric<INumberButtonBroadcaster> numberButtonOne;
    private final MutableObjectGeneric<INumberButtonBroadcaster> numberButtonSeven;
    private final MutableObjectGeneric<INumberButtonBroadcaster> numberButtonSix;
    private final MutableObjectGeneric<INumberButtonBroadcaster> numberButtonThree;
    private final MutableObjectGeneric<INumberButtonBroadcaster> numberButtonTwo;
    private final MutableObjectGeneric<INumberButtonBroadcaster> numberButtonZero;
    /**
     * The hint is shown only while the value TextView holds no number, as setTextPhoneNumberValue
     * decides.
     */
    private final MutableObjectGeneric<TextView> textPhoneNumberHint;
    private final MutableObjectGeneric<TextView> textPhoneNumberValue;
    private final MutableObjectGeneric<IDeleteButtonBroadcaster> numberButtonDelete;
    private final MutableObjectGeneric<IPoundButtonBroadcaster> numberButtonPound;
    private final MutableObjectGeneric<IStarButtonBroadcaster> numberButtonStar;
    private final MutableObjectGeneric<IPasteButtonBroadcaster> numberButtonPaste;
    private final MutableObjectGeneric<ISearchButtonBroadcaster> numberButtonSearch;

    public SearchForm(final Context context) {
        this(context,(AttributeSet)null);
    }

    public SearchForm(final Context context,final AttributeSet attrs) {
        super(context,attrs);

        this.textPhoneNumberHint = new MutableObjectGeneric();
        this.textPhoneNumberValue = new MutableObjectGeneric();
        this.receiver = new MutableObjectGeneric();
        this.numberButtonSearch = new MutableObjectGeneric();
        this.numberButtonPaste = new MutableObjectGeneric();
        this.numberButtonDelete = new MutableObjectGeneric();
        this.numberButtonStar = new MutableObjectGeneric();
        this.numberButtonPound = new MutableObjectGeneric();
        this.numberButtonOne = new MutableObjectGeneric();
        this.numberButtonZero = new MutableObjectGeneric();
        this.numberButtonTwo = new MutableObjectGeneric();
        this.numberButtonThree = new MutableObjectGeneric();
        this.numberButtonFour = new MutableObjectGeneric();
        this.numberButtonFive = new MutableObjectGeneric();
        this.numberButtonSix = new MutableObjectGeneric();
        this.numberButtonSeven = new MutableObjectGeneric();
        this.numberButtonEight = new MutableObjectGeneric();
        this.numberButtonNine = new MutableObjectGeneric();

        // The layout is inflated unattached and added as the only child, so every button and text
        // view is found under root rather than under this.
        this.root = this.inflate(context,R.layout.com_cydenix_lib_ui_home_search_form_activity,null);

        this.addView(this.root, LinearLayoutUtils.fillAll());
    }

    /**
     * Every getter follows the same pattern: look up once, store in the holder, and return the
     * cached value on later calls.
     */
    private IDeleteButtonBroadcaster getNumberButtonDelete() {
        if ( !this.numberButtonDelete.hasValue() ) {
            this.numberButtonDelete.setValue(DeleteButton.findViewById(this.root));
        }
        return this.numberButtonDelete.getValue();
    }

    private INumberButtonBroadcaster getNumberButtonEight() {
        if ( !this.numberButtonEight.hasValue() ) {
            this.numberButtonEight.setValue(NumberEightButton.findViewById(this.root));
        }
        return this.numberButtonEight.getValue();
    }

    private INumberButtonBroadcaster getNumberButtonFive() {
        if ( !this.numberButtonFive.hasValue() ) {
            this.numberButtonFive.setValue(NumberFiveButton.findViewById(this.root));
        }
        return this.numberButtonFive.getValue();
    }

    private INumberButtonBroadcaster getNumberButtonFour() {
        if ( !this.numberButtonFour.hasValue() ) {
            this.numberButtonFour.setValue(NumberFourButton.findViewById(this.root));
        }
        return this.numberButtonFour.getValue();
    }

    private INumberButtonBroadcaster getNumberButtonNine() {
        if ( !this.numberButtonNine.hasValue() ) {
            this.numberButtonNine.setValue(NumberNineButton.findViewById(this.root));
        }
        return this.numberButtonNine.getValue();
    }

    private INumberButtonBroadcaster getNumberButtonOne() {
        if ( !this.numberButtonOne.hasValue() ) {
            this.numberButtonOne.setValue(NumberOneButton.findViewById(this.root));
        }
        return this.numberButtonOne.getValue();
    }

    private IPasteButtonBroadcaster getNumberButtonPaste() {
        if ( !this.numberButtonPaste.hasValue() ) {
            this.numberButtonPaste.setValue(PasteButton.findViewById(this.root));
        }
        return this.numberButtonPaste.getValue();
    }

    private IPoundButtonBroadcaster getNumberButtonPound() {
        if ( !this.numberButtonPound.hasValue() ) {
            this.numberButtonPound.setValue(PoundButton.findViewById(this.root));
        }
        return this.numberButtonPound.getValue();
    }

    private ISearchButtonBroadcaster getNumberButtonSearch() {
        if ( !this.numberButtonSearch.hasValue() ) {
            this.numberButtonSearch.setValue(SearchButton.findViewById(this.root));
        }
        return this.numberButtonSearch.getValue();
    }

    private INumberButtonBroadcaster getNumberButtonSeven() {
        if ( !this.numberButtonSeven.hasValue() ) {
            this.numberButtonSeven.setValue(NumberSevenButton.findViewById(this.root));
        }
        return this.numberButtonSeven.getValue();
    }

    private INumberButtonBroadcaster getNumberButtonSix() {
        if ( !this.numberButtonSix.hasValue() ) {
            this.numberButtonSix.setValue(NumberSixButton.findViewById(this.root));
        }
        return this.numberButtonSix.getValue();
    }

    private IStarButtonBroadcaster getNumberButtonStar() {
        if ( !this.numberButtonStar.hasValue() ) {
            this.numberButtonStar.setValue(StarButton.findViewById(this.root));
        }
        return this.numberButtonStar.getValue();
    }

    private INumberButtonBroadcaster getNumberButtonThree() {
        if ( !this.numberButtonThree.hasValue() ) {
            this.numberButtonThree.setValue(NumberThreeButton.findViewById(this.root));
        }
        return this.numberButtonThree.getValue();
    }

    private INumberButtonBroadcaster getNumberButtonTwo() {
        if ( !this.numberButtonTwo.hasValue() ) {
            this.numberButtonTwo.setValue(NumberTwoButton.findViewById(this.root));
        }
        return this.numberButtonTwo.getValue();
    }

    private INumberButtonBroadcaster getNumberButtonZero() {
        if ( !this.numberButtonZero.hasValue() ) {
            this.numberButtonZero.setValue(NumberZeroButton.findViewById(this.root));
        }
        return this.numberButtonZero.getValue();
    }

    private TextView getTextPhoneNumberHint() {
        if ( !this.textPhoneNumberHint.hasValue() ) {
            this.textPhoneNumberHint.setValue((TextView)this.root.findViewById(R.id.SearchForm_Form_PhoneNumber_Hint));
        }
        return this.textPhoneNumberHint.getValue();
    }

    private TextView getTextPhoneNumberValue() {
        if ( !this.textPhoneNumberValue.hasValue() ) {
            this.textPhoneNumberValue.setValue((TextView)this.root.findViewById(R.id.SearchForm_Form_PhoneNumber_Value));
        }
        return this.textPhoneNumberValue.getValue();
    }

    /**
     * Every button gets this form as its receiver here, which is also when each button attaches
     * its click listener, so the call is needed before any key press has an effect.
     */
    @Override
    public void onCreate() {
        this.getNumberButtonDelete().setIDeleteButtonReceiver(this);
        this.getNumberButtonPaste().setIPasteButtonReceiver(this);
        this.getNumberButtonSearch().setISearchButtonReceiver(this);
        this.getNumberButtonPound().setIPoundButtonReceiver(this);
        this.getNumberButtonStar().setIStarButtonReceiver(this);
        this.getNumberButtonOne().setINumberButtonReceiver(this);
        this.getNumberButtonTwo().setINumberButtonReceiver(this);
        this.getNumberButtonThree().setINumberButtonReceiver(this);
        this.getNumberButtonFour().setINumberButtonReceiver(this);
        this.getNumberButtonFive().setINumberButtonReceiver(this);
        this.getNumberButtonSix().setINumberButtonReceiver(this);
        this.getNumberButtonSeven().setINumberButtonReceiver(this);
        this.getNumberButtonEight().setINumberButtonReceiver(this);
        this.getNumberButtonNine().setINumberButtonReceiver(this);
        this.getNumberButtonZero().setINumberButtonReceiver(this);
        // Passing null shows a single space in the value view and makes the hint visible, giving
        // an empty form on each create.
        this.setTextPhoneNumberValue(null);

        // Clear any values stored for this form


        final SharedPreferences sharedPrefs;

        // The preferences file is named after this class's simple name, so this clears only the
        // file named SearchForm, and commit writes the clear synchronously before returning.
        sharedPrefs = this.getContext().getSharedPreferences(this.getClass().getSimpleName(),Context.MODE_PRIVATE);

        sharedPrefs.edit().clear().commit();
    }

    @Override
    public void onDestroy() {
        // After this, search clicks still validate and may show a toast but reach no receiver.
        this.receiver.clearValue();
    }

    @Override
    public void onIDeleteButtonReceiverDeleteAll() {
        // The same reset as onCreate: the display shows a placeholder space and the hint becomes
        // visible.
        this.setTextPhoneNumberValue(null);
    }

    @Override
    public void onIDeleteButtonReceiverDeleteLast() {
        final CharSequence value;

        value = this.getTextPhoneNumberValue().getText();

        // A null or zero-length display is left alone, so deleting on an empty field does nothing.
        if ( TextUtils.isEmpty(value) ) { return; }

        final StringBuffer values;

        values = new StringBuffer(this.getTextPhoneNumberValue().getText());
        // Drops the last character of the displayed, already formatted text, so the text is
        // re-formatted afterwards to rebuild any separators.
        values.deleteCharAt(values.length() - 1);

        this.setTextPhoneNumberValue(PhoneNumberUtilsExt.formatNumber(values.toString()));
    }

    /**
     * Shared by digit, star and pound keys: the new character is added to the current display
     * text, and the result is either rejected or re-formatted and shown.
     */
    private final void onINumberButtonReceiverAppend(final String value) {
        final StringBuffer values;

        values = new StringBuffer();

        // trimToEmpty removes the placeholder space that setTextPhoneNumberValue leaves on an
        // empty field, so pressing 5 on an empty form builds "5" and not " 5".
        values.append(StringUtils.trimToEmpty(this.getTextPhoneNumberValue().getText().toString()));
        values.append(value);

        // The length counts the formatted display text plus the new character, so 15 characters
        // shown plus one more gives 16, which is rejected with a toast while the display stays
        // unchanged.
        if ( values.length() >= 16 ) {
            Toast.makeText(this.getContext(),"The phone number is too long.  Limit of 16 characters.",Toast.LENGTH_SHORT).show();
        } else {
            this.setTextPhoneNumberValue(PhoneNumberUtilsExt.formatNumber(values.toString()));
        }
    }

    @Override
    public void onINumberButtonReceiverClicked(final int value) {
        // The int from a digit key is turned into its decimal text, for example 7 into "7", before
        // it is appended.
        this.onINumberButtonReceiverAppend(Integer.toString(value));
    }

    @Override
    public void onIPasteButtonReceiverClicked() {
        final ClipboardManager clipboardManager;

        // Uses the text-only android.text.ClipboardManager and reads its plain text content.
        clipboardManager = (ClipboardManager)this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);


        final CharSequence value;

        value = clipboardManager.getText();


        // A null or zero-length clipboard ends here with a toast and leaves the current number as
        // it is.
        if ( TextUtils.isEmpty(value) ) {
            Toast.makeText(this.getContext(),"Clipboard is empty",Toast.LENGTH_SHORT).show();

            return;
        }


        final String tmp;

        // A null result marks clipboard text that is not a valid phone number; otherwise the
        // validated string replaces the whole display rather than being appended.
        tmp = PhoneNumberUtilsExt.validate_phone_number(value.toString());

        if ( tmp == null ) {
            Toast.makeText(this.getContext(),"Clipboard didn't contain a valid phone number",Toast.LENGTH_SHORT).show();
        } else if ( tmp.length() >= 16 ) {
            Toast.makeText(this.getContext(),"The phone number in the clipboard is too long.  Limit of 16 characters.",Toast.LENGTH_SHORT).show();
        } else {
            this.setTextPhoneNumberValue(PhoneNumberUtilsExt.formatNumber(tmp));
        }
    }

    @Override
    public void onIPoundButtonReceiverClicked() {
        // Pound and star go through the same append path and length cap as digits.
        this.onINumberButtonReceiverAppend("#");
    }

    @Override
    public void onISearchButtonReceiverClicked() {
        final String value;

        // The formatted display text is validated, so a form showing only the placeholder space
        // reaches the invalid branch if the validator returns null for it.
        value = PhoneNumberUtilsExt.validate_phone_number(this.getTextPhoneNumberValue().getText().toString());

        if ( value == null ) {
            Toast.makeText(this.getContext(),"Please enter a valid phone number",Toast.LENGTH_SHORT).show();
        } else if ( this.receiver.hasValue() ) {
            this.receiver.getValue().onISearchFormReceiverClicked(value);
        }
    }

    @Override
    public void onIStarButtonReceiverClicked() {
        this.onINumberButtonReceiverAppend("*");
    }

    @Override
    public void setISearchFormReceiver(final ISearchFormReceiver receiver) {
        this.receiver.setValue(receiver);
    }

    /**
     * Null and empty both count as no number: the view then shows a single space and the hint is
     * shown; otherwise the hint is set INVISIBLE, so it keeps its layout space.
     */
    public void setTextPhoneNumberValue(final String value) {
        this.getTextPhoneNumberValue().setText(TextUtils.isEmpty(value) ? " " : value);
        this.getTextPhoneNumberHint().setVisibility(TextUtils.isEmpty(value) ? View.VISIBLE : View.INVISIBLE);
    }
}
