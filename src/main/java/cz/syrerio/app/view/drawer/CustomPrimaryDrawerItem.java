/*
 * A badgeable primary drawer item type that adds no behaviour of its own.
 */
package cz.syrerio.app.view.drawer;

import com.mikepenz.materialdrawer.model.AbstractBadgeableDrawerItem;

public class CustomPrimaryDrawerItem extends AbstractBadgeableDrawerItem<CustomPrimaryDrawerItem> {}
