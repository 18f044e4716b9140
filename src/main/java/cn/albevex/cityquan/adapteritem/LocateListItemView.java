/*
 * Shows one LocateBean as a place row: the text is made from the town and the road, and the bean's
 * selection state sets a marker icon and the text color. The text is the town when the road is
 * blank, "town road" when both are present, and the road when only the town is blank. A selected
 * row shows the marker in the common color; any other row hides it and uses grey1. Type 3 always
 * ends up grey2.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.cityquan.bean.LocateBean;
import cn.albevex.cityquan.interfaces.AdapterItemView;
import cn.albevex.cityquan.util.StringUtils;

import com.lorvotia.activity.R;

public class LocateListItemView extends AdapterItemView{
    TextView placeView;
    ImageView chooseIcon;

    public LocateListItemView(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object object) {
        LocateBean locateBean = (LocateBean) object;
        // For example, town "Town" with road "Road" shows "Town Road"; a blank road shows "Town";
        // a blank town shows "Road".
        if(StringUtils.isBlankOrNull(locateBean.getRoad())){
            placeView.setText(locateBean.getTown());
        }else if(!StringUtils.isBlankOrNull(locateBean.getTown())){
            placeView.setText(locateBean.getTown()+" "+locateBean.getRoad());
        }else{
            placeView.setText(locateBean.getRoad());
        }

        if(locateBean.isChoose()){
            chooseIcon.setVisibility(View.VISIBLE);
            chooseIcon.setImageResource(R.mipmap.place_icon1);
            placeView.setTextColor(context.getResources().getColor(R.color.common));
        }else{
            // INVISIBLE keeps the icon's space, so the text stays in the same place for every row.
            chooseIcon.setVisibility(View.INVISIBLE);
            placeView.setTextColor(context.getResources().getColor(R.color.grey1));
        }

        // This check comes last, so a type-3 row is grey2 even when it is selected.
        if(locateBean.getType()==3){
            placeView.setTextColor(context.getResources().getColor(R.color.grey2));
        }
    }
}
