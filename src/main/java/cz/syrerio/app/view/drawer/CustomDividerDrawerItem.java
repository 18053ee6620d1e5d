package cz.syrerio.app.view.drawer;

import android.content.Context;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.materialdrawer.model.AbstractDrawerItem;
import com.mikepenz.materialize.util.UIUtils;

import cz.syrerio.app.R;

import java.util.List;

/**
 * This extended divider item allows to setup an extra color for the divider
 */
public class CustomDividerDrawerItem extends AbstractDrawerItem<CustomDividerDrawerItem, CustomDividerDrawerItem.ViewHolder> {

    /**
     * Null until withColor is called, and bindView then uses the theme's divider color; once set,
     * this class offers no way back to null.
     */
    private Integer mColor;

	@Override
	public int getType() {
		return R.id.drawer_divider;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.drawer_item_divider;
	}

	@Override
	public void bindView(ViewHolder viewHolder, List<Object> payloads) {
		super.bindView(viewHolder, payloads);

		//get the context
		Context ctx = viewHolder.itemView.getContext();

		viewHolder.itemView.setId(hashCode());
		// The divider row is not interactive and is hidden from accessibility services, so it is
		// neither clicked, focused nor announced.
		viewHolder.view.setClickable(false);
		viewHolder.view.setEnabled(false);
		// Keeps the row at least one pixel tall so the line still shows.
		viewHolder.view.setMinimumHeight(1);
		ViewCompat.setImportantForAccessibility(viewHolder.view, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);

		// null means no custom color, use the theme's divider color
        if (mColor == null) {
            viewHolder.divider.setBackgroundColor(
                    UIUtils.getThemeColorFromAttrOrRes(
                            ctx,
                            com.mikepenz.materialdrawer.R.attr.material_drawer_divider,
                            com.mikepenz.materialdrawer.R.color.material_drawer_divider
                    )
            );
        } else {
            viewHolder.divider.setBackgroundColor(mColor);
        }

		//call the onPostBindView method to trigger post bind view actions (like the listener to modify the item if required)
		onPostBindView(this, viewHolder.itemView);
	}

	@Override
	public ViewHolder getViewHolder(View v) {
		return new ViewHolder(v);
	}

    /**
     * Returns this so it can be chained like the library's other with-setters.
     */
    public CustomDividerDrawerItem withColor(int color) {
        mColor = color;
        return this;
    }

	static class ViewHolder extends RecyclerView.ViewHolder {
		private View view;
		private View divider;

		private ViewHolder(View view) {
			super(view);
			this.view = view;
			// Looked up by the same id that getType returns.
			this.divider = view.findViewById(R.id.drawer_divider);
		}
	}
}
