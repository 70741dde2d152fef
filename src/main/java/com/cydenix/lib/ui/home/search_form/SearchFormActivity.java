/*
 * An abstract tab activity that hosts one SearchForm as its whole content and acts as the form's
 * search receiver, leaving the handling of a validated number to subclasses. onCreate builds the
 * form, wires its buttons and then registers this activity as receiver. onDestroy clears the
 * holder, whose destructor calls the form's onDestroy.
 */
package com.cydenix.lib.ui.home.search_form;

import android.os.Bundle;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.elmetia.lib.ui.UiFrameworkActivityTab;

import org.apache.commons.lang.mutable.IMutableObjectDestructor;
import org.apache.commons.lang.mutable.MutableObjectGeneric;

public abstract class SearchFormActivity extends UiFrameworkActivityTab implements ISearchFormReceiver {

    private final MutableObjectGeneric<SearchForm> searchForm;

    public SearchFormActivity() {
        super();

        this.searchForm = new MutableObjectGeneric();
        // The destructor runs SearchForm.onDestroy on the held form, which drops the form's
        // reference to this activity.
        this.searchForm.setDestructor(new IMutableObjectDestructor<SearchForm>() {
            @Override
            public void onDestroy(final SearchForm value) {
                value.onDestroy();
            }
        });
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.searchForm.setValue(new SearchForm(this));

        this.setContentView(this.searchForm.getValue(),LinearLayoutUtils.fillAll());

        // The form's onCreate needs the inflated layout, which the SearchForm constructor already
        // built, and it must run before button taps can reach the form.
        this.searchForm.getValue().onCreate();
        this.searchForm.getValue().setISearchFormReceiver(this);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();

        this.searchForm.clearValue();
    }
}
