package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

/** The modules of one modular section (kept per section in AppFeedManager). */
public class ModulesResponseModel {
    private ArrayList<ModuleResponseModel> modules;

    public ModulesResponseModel(ArrayList<ModuleResponseModel> modules) {
        this.modules = modules;
    }

    public ArrayList<ModuleResponseModel> getModulesResponseModels() {
        return modules;
    }
}
