/*
 * Screen that reloads the tourist points from the bundled JSON into the local database and toggles
 * a stored movement-simulation setting. The activity only wires views: the import button calls
 * ImportarViewModel, which does its work on a background executor. The activity observes three
 * LiveData values from it: the point count, a loading flag and a one-off result message. The count
 * is re-read from the database every time the screen comes back to the front.
 */
package com.tellatro.toursgo.ui.importar;

import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;

import com.tellatro.toursgo.AppConfig;
import com.tellatro.toursgo.R;
import com.tellatro.toursgo.databinding.ActivityImportarBinding;
import com.tellatro.toursgo.ui.nav.BottomNavHelper;
import com.tellatro.toursgo.util.NeonToast;

public class ImportarActivity extends AppCompatActivity {

    private ActivityImportarBinding binding;
    private ImportarViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        binding = ActivityImportarBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        viewModel = new ViewModelProvider(this).get(ImportarViewModel.class);

        // The top padding becomes the status bar height plus 16 px, replacing the layout's own top
        // padding, so a 24 px bar gives 40. The bottom nav gets at least 8 px, so a 0 inset gives
        // 8 and a 48 inset gives 48. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.importarRoot, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            binding.contenidoImportar.setPadding(
                    binding.contenidoImportar.getPaddingLeft(),
                    bars.top + 16,
                    binding.contenidoImportar.getPaddingRight(),
                    binding.contenidoImportar.getPaddingBottom());
            View nav = binding.bottomNav.getRoot();
            nav.setPadding(nav.getPaddingLeft(), nav.getPaddingTop(), nav.getPaddingRight(),
                    Math.max(8, bars.bottom));
            return insets;
        });

        BottomNavHelper.bind(this, binding.bottomNav.getRoot(), BottomNavHelper.Tab.IMPORTAR);

        // The stored value is applied before the listener is attached, so restoring it neither
        // writes it back nor shows a toast.
        binding.switchSimulacion.setChecked(AppConfig.isSimularMovimiento(this));
        binding.switchSimulacion.setOnCheckedChangeListener((b, checked) -> {
            AppConfig.setSimularMovimiento(this, checked);
            NeonToast.show(this, checked ? R.string.importar_sim_on : R.string.importar_sim_off,
                    NeonToast.Kind.INFO);
        });

        binding.btnImportar.setOnClickListener(v -> viewModel.importarDesdeSistema());

        // A null count is shown as 0.
        viewModel.getTotalPuntos().observe(this, total ->
                binding.txtEstadoDb.setText(getString(R.string.importar_estado_db, total != null ? total : 0)));

        // Disabling the button while loading keeps a second import from being queued while the
        // first is still running.
        viewModel.getCargando().observe(this, loading -> {
            boolean on = Boolean.TRUE.equals(loading);
            binding.progressImportar.setVisibility(on ? View.VISIBLE : View.GONE);
            binding.btnImportar.setEnabled(!on);
        });

        // A null result is ignored; ok picks a success toast, otherwise a warning.
        viewModel.getResultado().observe(this, res -> {
            if (res == null) {
                return;
            }
            NeonToast.show(this, res.mensaje, res.ok ? NeonToast.Kind.SUCCESS : NeonToast.Kind.WARN);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ViewModel constructor also counts, so on first open the count is read twice.
        viewModel.refrescarConteo();
    }
}
