/*
 * Activity that shows the ChooseMainActivity fragment in its tab_content container, with a back
 * button that closes the activity. After adding the fragment, onCreate posts a ConsultEntity built
 * with false on the default EventBus for any registered subscribers.
 */
package com.alnoria.toefl.view.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.ConsultEntity;
import com.alnoria.toefl.view.activities.ChooseMainActivity;

import de.greenrobot.event.EventBus;

public class ShopActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_shop);

		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		init();
	}

	private void init() {
		ChooseMainActivity fragment=new ChooseMainActivity();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Tagged with the class's simple name so the fragment can be found again with
		// findFragmentByTag.
		transaction.add(R.id.tab_content,fragment, ChooseMainActivity.class.getSimpleName()).commit();
		EventBus.getDefault().post(new ConsultEntity(false));
	}

}
