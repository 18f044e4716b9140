package app.adapter;

import android.content.Context;

import adapter.FolderListAdapter;

import cn.albevex.cityquan.bean.ImageBean.ImageBeanItem;

import java.util.List;

/**
 * The album list of PhotoListActivity: the same rows as the picker's folder list.
 */
public class AlbumListAdapter extends FolderListAdapter {

	public AlbumListAdapter(Context context, List<String> titles, List<List<ImageBeanItem>> lists) {
		super(context, titles, lists);
	}
}
