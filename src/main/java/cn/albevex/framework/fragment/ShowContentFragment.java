/*
 * Shows a byte array as text in a fragment. setData may be called before or after the view exists,
 * because the text is kept in content. onCreateView applies it when the view is built, and setData
 * also applies it at once if the view is already there.
 */
package cn.albevex.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.albevex.framework.R;

public class ShowContentFragment extends Fragment {

    private String content = "";
    private TextView mTvContent;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_content, container, false);
        mTvContent = (TextView) view.findViewById(R.id.content);
        mTvContent.setText(content);
        return view;
    }


    public void setData(byte[] contentBytes) {
        // The bytes are decoded with the platform's default charset.
        content = new String(contentBytes);
        if (mTvContent != null) {
            mTvContent.setText(content);
        }
    }
}
