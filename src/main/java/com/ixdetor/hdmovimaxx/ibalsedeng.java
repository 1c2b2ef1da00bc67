package com.ixdetor.hdmovimaxx;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.core.adapter.QualityAdapter;
import com.core.model.Quality;

import java.util.ArrayList;
import java.util.List;

public class ibalsedeng extends AppCompatActivity {
    private List<Quality> buildQualities() {
        List<Quality> arrayList = new ArrayList<>();
        arrayList.add(new Quality("360", "link"));
        arrayList.add(new Quality("720", "link"));
        arrayList.add(new Quality("1080", "link"));
        return arrayList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kiboduapuluh);
        RecyclerView recyclerView = findViewById(R.id.rv2);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new QualityAdapter(buildQualities(), this));
    }
}
