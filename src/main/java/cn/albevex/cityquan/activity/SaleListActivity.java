/*
 * Shows the sale list for one category. start puts the category into the launch intent, and
 * onCreate reads it back and hands it to a SaleListFragment placed in the layout's container.
 */
package cn.albevex.cityquan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import cn.albevex.cityquan.bean.SaleCategoryBean;
import cn.albevex.cityquan.fragment.SaleListFragment;

import com.lorvotia.activity.R;

public class SaleListActivity extends SwipeActivity {
    public static void start(Context context, SaleCategoryBean curCategory) {
        Intent intent = new Intent(context, SaleListActivity.class);
        intent.putExtra("curSaleCategory", curCategory);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view=LayoutInflater.from(this).inflate(R.layout.activity_sale_list, null);
        setContentView(view);
        swipeAnyWhere=false;
        // getExtras() is used without a null check, so the screen must be launched with extras, as
        // start does, and the key must match the one start writes.
        SaleCategoryBean curSaleCategory= (SaleCategoryBean) getIntent().getExtras().getSerializable("curSaleCategory");
        FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
        SaleListFragment  fragment = SaleListFragment.newInstance(curSaleCategory) ;
        // put the sale list fragment into its container
        ft. replace(R.id.fgm_sale_list, fragment, "fgm_sale_list");
        ft.commit();
    }
}
