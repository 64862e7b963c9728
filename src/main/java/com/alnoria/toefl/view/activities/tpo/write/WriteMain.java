/*
 * Menu screen with one entry, which opens WriteIndependent in TPO mode.
 */
package com.alnoria.toefl.view.activities.tpo.write;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.view.activities.BaseActivity;

public class WriteMain extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "WriteMain";
    /**
     * Kept as a field but rebuilt on every click.
     */
    private Intent intent;
    private TextView write_independent;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.write_main);
    }

    @Override
    protected void findView() {
        write_independent = (TextView) this.findViewById(R.id.write_independent);
    }

    @Override
    protected void setListener() {
        write_independent.setOnClickListener(this);
    }

    @Override
    protected void init() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.write_independent:
                intent = new Intent(this, WriteIndependent.class);
                // The value matters, not just the key: WriteIndependent passes it on as ORIGIN,
                // and WriteFragmentHome compares it to "TPO" to choose the download branch.
                intent.putExtra("TPO", "TPO");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

}
