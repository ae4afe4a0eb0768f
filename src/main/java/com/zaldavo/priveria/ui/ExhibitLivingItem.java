/*
 * Shows one exhibit as an image only, loaded from the entry's image address into icon_iv; it is
 * the row view the living bar's adapter builds and binds.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.data.ExhibitListDT;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.exhibit_living_item)
public class ExhibitLivingItem extends FrameLayout {

    @ViewById
    ImageView icon_iv;

    private ExhibitListDT.DataItem exhibitItemDT;

    public ExhibitLivingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overwrites the held item on each bind, so a recycled row tracks only its latest entry.
     */
    public void refreshContent(ExhibitListDT.DataItem itemDT) {
        this.exhibitItemDT = itemDT;
        DBApplication.loadBitmap(exhibitItemDT.imgUrl, icon_iv, null, 3);
    }
}
