/*
 * Renders a two-level cleanup list. Header rows stand for groups that expand and collapse on tap.
 * Content rows show single junk entries with an icon, name, checkbox state, size and description.
 * The view type selects the layout registered in the constructor and decides which bean the item
 * is cast to, so HEAD items must be SubItem and CONTENT items must be OnelevelGarbageInfo.
 */
package com.obvivex.securitycenter.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.bean.GarbageType;
import com.obvivex.securitycenter.bean.OnelevelGarbageInfo;
import com.obvivex.securitycenter.bean.SubItem;
import com.obvivex.securitycenter.utils.AppUtil;
import com.obvivex.securitycenter.utils.TrashClearUtils;

import java.io.File;
import java.util.List;

public class ExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int HEAD = 0;
    public static final int CONTENT = 1;

    /**
     * Each addItemType call ties a view type constant to the layout that is inflated for it.
     */
    public ExpandableItemAdapter(List<MultiItemEntity> data, boolean isAutoExpand) {
        super(data);
        addItemType(HEAD, R.layout.item_list_apptrash_header);
        addItemType(CONTENT, R.layout.item_list_apptrash);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case HEAD:
                final SubItem subItem = (SubItem) item;
                helper.setText(R.id.tv_header_name, subItem.title);
                // The header label's selected state mirrors whether the group is open, so any
                // styling bound to the selected state follows expansion.
                helper.getView(R.id.tv_header_name).setSelected(subItem.isExpanded());
                helper.setText(R.id.tv_trash_header_size, TrashClearUtils.getHumanReadableSizeMore(subItem.totalSize));
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time because expanding or collapsing other
                        // groups shifts the header positions.
                        int pos = helper.getAdapterPosition();
                        if (subItem.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            case CONTENT:
                OnelevelGarbageInfo oneGarbage = (OnelevelGarbageInfo) item;
                // Passes the entry's catalog and package name, the icon view and the
                // clean_big_unusedpackage drawable to AppUtil.
                AppUtil.showDrawableIcon(oneGarbage.getGarbageCatalog(), oneGarbage.getAppPackageName(), helper.getView(R.id.iv_trash_appicon), R.mipmap.clean_big_unusedpackage);
                helper.setText(R.id.tv_appname, oneGarbage.getAppGarbageName());
                // The checkbox shows the entry's isAllchecked value. This row sets no click
                // handling of its own for it.
                helper.setChecked(R.id.cb_app_check, oneGarbage.isAllchecked());
                helper.setText(R.id.tv_trash_size, TrashClearUtils.getHumanReadableSizeMore(oneGarbage.getTotalSize()));
                // A system cache entry shows its catalog as is. Leftover data shows its catalog
                // after File.separator, which is "/" on Android. Every other type shows its own
                // description.
                if (GarbageType.TYPE_APP_CACHE_IN_SYSTEM == oneGarbage.getGarbagetype()) {
                    helper.setText(R.id.tv_desc, oneGarbage.getGarbageCatalog());
                } else if (GarbageType.TYPE_REMAIN_DATA == oneGarbage.getGarbagetype()) {
                    helper.setText(R.id.tv_desc, File.separator + oneGarbage.getGarbageCatalog());
                }else{
                    helper.setText(R.id.tv_desc, oneGarbage.getDescp());
                }

                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
