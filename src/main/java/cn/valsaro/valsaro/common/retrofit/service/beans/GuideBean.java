/*
 * Describes guide content delivered as JSON. DataBean groups four guide sections of the same
 * GuideStepBean shape plus a package size. Each section holds a step count and a list of StepBean
 * entries, and each entry names a source by type, URL and file name. Gson fills the fields from
 * the response, and localUrl is the only one with no explicit JSON key.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GuideBean extends CommonResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The four sections share GuideStepBean. A section whose key is absent stays null, so
         * callers must check each one separately.
         */
        @SerializedName("newcomer_course")
        private GuideStepBean newcomerCourseStep;
        @SerializedName("drive_guide")
        private GuideStepBean driveGuideStep;
        @SerializedName("dismounting")
        private GuideStepBean dismountStep;
        @SerializedName("telecontroller_course")
        private GuideStepBean remoteControlStep;
        /**
         * Matched against the literal key "pactage_size". Because the field is a long, a number
         * beyond the int range still fits, and an absent key leaves 0.
         */
        @SerializedName("pactage_size")
        private long size;

        public GuideStepBean getDismountStep() {
            return dismountStep;
        }

        public GuideStepBean getDriveGuideStep() {
            return driveGuideStep;
        }

        public GuideStepBean getNewcomerCourseStep() {
            return newcomerCourseStep;
        }

        public GuideStepBean getRemoteControlStep() {
            return remoteControlStep;
        }

        public long getSize() {
            return size;
        }

        public void setDismountStep(GuideStepBean dismountStep) {
            this.dismountStep = dismountStep;
        }

        public void setDriveGuideStep(GuideStepBean driveGuideStep) {
            this.driveGuideStep = driveGuideStep;
        }

        public void setNewcomerCourseStep(GuideStepBean newcomerCourseStep) {
            this.newcomerCourseStep = newcomerCourseStep;
        }

        public void setRemoteControlStep(GuideStepBean remoteControlStep) {
            this.remoteControlStep = remoteControlStep;
        }

        public void setSize(long size) {
            this.size = size;
        }

        /**
         * One guide section. totalStep and step come from separate keys, and nothing here checks
         * that totalStep equals step.size(). A response with total_step 5 and three entries yields
         * 5 and 3.
         */
        public static class GuideStepBean {
            @SerializedName("total_step")
            private int totalStep;
            /**
             * At this level the JSON key "step" holds the entry list, while inside StepBean the
             * same key is the int stepId.
             */
            private List<StepBean> step;

            public List<StepBean> getStep() {
                return step;
            }

            public int getTotalStep() {
                return totalStep;
            }

            public void setStep(List<StepBean> step) {
                this.step = step;
            }

            public void setTotalStep(int totalStep) {
                this.totalStep = totalStep;
            }

            public static class StepBean {
                @SerializedName("step")
                private int stepId;
                @SerializedName("source_type")
                private String sourceType;
                @SerializedName("source_url")
                private String sourceUrl;
                @SerializedName("source_file")
                private String sourceFileName;

                private String localUrl;

                public String getLocalUrl() {
                    return localUrl;
                }

                public String getSourceFileName() {
                    return sourceFileName;
                }

                public String getSourceType() {
                    return sourceType;
                }

                public String getSourceUrl() {
                    return sourceUrl;
                }

                public int getStepId() {
                    return stepId;
                }

                public void setLocalUrl(String localUrl) {
                    this.localUrl = localUrl;
                }

                public void setSourceFileName(String sourceFileName) {
                    this.sourceFileName = sourceFileName;
                }

                public void setSourceType(String sourceType) {
                    this.sourceType = sourceType;
                }

                public void setSourceUrl(String sourceUrl) {
                    this.sourceUrl = sourceUrl;
                }

                public void setStepId(int stepId) {
                    this.stepId = stepId;
                }
            }
        }
    }
}
