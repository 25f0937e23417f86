package com.elvidex.songbook.network;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.elvidex.songbook.interfaces.OnItemMoveListener;

public class SwipeMoveCallback extends ItemTouchHelper.Callback {

    private final OnItemMoveListener listener;

    public SwipeMoveCallback(OnItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean a() {
        return true;
    }

    @Override
    public boolean b() {
        return false;
    }

    @Override
    public int a(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return b(3,48);
    }

    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

        if (listener != null) {
            listener.onItemMoved(viewHolder.e(), target.e());
        }
        return true;
    }

    @Override
    public void a(RecyclerView.ViewHolder viewHolder, int direction) {

    }
}
