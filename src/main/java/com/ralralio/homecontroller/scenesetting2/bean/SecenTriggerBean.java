/*
 * Plain data holder for a scene trigger definition: a name, a conditions block, an actions block
 * and a list of triggers, each built from nested entities down to single comparisons and action
 * inputs. Every class only stores and returns values through setters and getters, with no
 * validation, defaults or copying, so an unset field reads null, or 0 for the int thing_id of a
 * trigger. All nested classes are inner rather than static, so an instance can only be made
 * through an enclosing one, for example bean.new TriggersEntity() and then trigger.new
 * ExtraEntity().
 */
package com.ralralio.homecontroller.scenesetting2.bean;

import java.util.List;

public class SecenTriggerBean {
    private String name;
    private ConditionsEntity conditions;
    private ActionsEntity actions;
    /**
     * Held as given: setTriggers stores the caller's list itself, so later changes to that list
     * show through the bean, and the field is null until set.
     */
    private List<TriggersEntity> triggers;

    public void setName(String name) {
        this.name = name;
    }

    public void setConditions(ConditionsEntity conditions) {
        this.conditions = conditions;
    }

    public void setActions(ActionsEntity actions) {
        this.actions = actions;
    }

    public void setTriggers(List<TriggersEntity> triggers) {
        this.triggers = triggers;
    }

    public String getName() {
        return name;
    }

    public ConditionsEntity getConditions() {
        return conditions;
    }

    public ActionsEntity getActions() {
        return actions;
    }

    public List<TriggersEntity> getTriggers() {
        return triggers;
    }

    /**
     * Top-level conditions block and the type of SecenTriggerBean.conditions. It is not the
     * ConditionsEntity nested in ActionsEntity.ListEntity, although the simple names match.
     */
    public class ConditionsEntity {
        private String type;
        private List<ListEntity> list;

        public void setType(String type) {
            this.type = type;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public String getType() {
            return type;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /**
         * One condition target, identified by xnms, a thing_id and a type, with its own list of
         * field comparisons.
         */
        public class ListEntity {
            private String xnms;
            /**
             * A String here, while TriggersEntity keeps thing_id as an int, so moving an id
             * between the two needs a conversion.
             */
            private String thing_id;
            private String type;
            private List<ConditionEntity> condition;

            public void setXnms(String xnms) {
                this.xnms = xnms;
            }

            public void setThing_id(String thing_id) {
                this.thing_id = thing_id;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setCondition(List<ConditionEntity> condition) {
                this.condition = condition;
            }

            public String getXnms() {
                return xnms;
            }

            public String getThing_id() {
                return thing_id;
            }

            public String getType() {
                return type;
            }

            public List<ConditionEntity> getCondition() {
                return condition;
            }

            /**
             * A single comparison: field, compare_type and compare_value are all strings, so a
             * numeric threshold is stored as text and converting it is left to the caller.
             */
            public class ConditionEntity {
                private String field;
                private String compare_type;
                private String compare_value;

                public void setField(String field) {
                    this.field = field;
                }

                public void setCompare_type(String compare_type) {
                    this.compare_type = compare_type;
                }

                public void setCompare_value(String compare_value) {
                    this.compare_value = compare_value;
                }

                public String getField() {
                    return field;
                }

                public String getCompare_type() {
                    return compare_type;
                }

                public String getCompare_value() {
                    return compare_value;
                }
            }
        }
    }

    /**
     * Actions block: an exec string and a list of action entries. Its ListEntity shares a simple
     * name with ConditionsEntity.ListEntity but has different fields, so code that uses both must
     * qualify which one it means.
     */
    public class ActionsEntity {
        private String exec;
        private List<ListEntity> list;

        public void setExec(String exec) {
            this.exec = exec;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public String getExec() {
            return exec;
        }

        public List<ListEntity> getList() {
            return list;
        }

        public class ListEntity {
            private String xnms;
            private String type;
            private String thing_id;
            private String service;
            /**
             * Inside this class the simple name ConditionsEntity resolves to the nested class
             * below, which holds sequence and previous-result settings and shadows the top-level
             * conditions block.
             */
            private ConditionsEntity conditions;
            /**
             * Per-action input, separate from the conditions; null until setInput is called.
             */
            private InputEntity input;

            public void setXnms(String xnms) {
                this.xnms = xnms;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setThing_id(String thing_id) {
                this.thing_id = thing_id;
            }

            public void setService(String service) {
                this.service = service;
            }

            public void setConditions(ConditionsEntity conditions) {
                this.conditions = conditions;
            }

            public void setInput(InputEntity input) {
                this.input = input;
            }

            public String getXnms() {
                return xnms;
            }

            public String getType() {
                return type;
            }

            public String getThing_id() {
                return thing_id;
            }

            public String getService() {
                return service;
            }

            public ConditionsEntity getConditions() {
                return conditions;
            }

            public InputEntity getInput() {
                return input;
            }

            /**
             * Per-action ordering data. seq_number and seq_delay are kept as strings, not numbers,
             * so any arithmetic or numeric ordering needs a conversion first.
             */
            public class ConditionsEntity {
                private String seq_number;
                private String seq_delay;
                /**
                 * previous_success and previous_fault are independent fields: either, both or
                 * neither may be set.
                 */
                private Previous_successEntity previous_success;
                private Previous_faultEntity previous_fault;

                public void setSeq_number(String seq_number) {
                    this.seq_number = seq_number;
                }

                public void setSeq_delay(String seq_delay) {
                    this.seq_delay = seq_delay;
                }

                public void setPrevious_success(Previous_successEntity previous_success) {
                    this.previous_success = previous_success;
                }

                public void setPrevious_fault(Previous_faultEntity previous_fault) {
                    this.previous_fault = previous_fault;
                }

                public String getSeq_number() {
                    return seq_number;
                }

                public String getSeq_delay() {
                    return seq_delay;
                }

                public Previous_successEntity getPrevious_success() {
                    return previous_success;
                }

                public Previous_faultEntity getPrevious_fault() {
                    return previous_fault;
                }

                /**
                 * Previous_successEntity and Previous_faultEntity have the same opt and delay
                 * fields, yet they are separate types, so one cannot be assigned where the other
                 * is expected.
                 */
                public class Previous_successEntity {
                    private String opt;
                    private String delay;

                    public void setOpt(String opt) {
                        this.opt = opt;
                    }

                    public void setDelay(String delay) {
                        this.delay = delay;
                    }

                    public String getOpt() {
                        return opt;
                    }

                    public String getDelay() {
                        return delay;
                    }
                }

                public class Previous_faultEntity {
                    private String opt;
                    private String delay;

                    public void setOpt(String opt) {
                        this.opt = opt;
                    }

                    public void setDelay(String delay) {
                        this.delay = delay;
                    }

                    public String getOpt() {
                        return opt;
                    }

                    public String getDelay() {
                        return delay;
                    }
                }
            }

            /**
             * The input for an action holds only a color string, stored as given.
             */
            public class InputEntity {
                private String color;

                public void setColor(String color) {
                    this.color = color;
                }

                public String getColor() {
                    return color;
                }
            }
        }
    }

    /**
     * One trigger entry: xnms, type, thing_id, event, and an extra block of conditions that stays
     * null until set.
     */
    public class TriggersEntity {
        private String xnms;
        private String type;
        /**
         * As an int, it reads 0 when never set, so 0 cannot be told apart from an unset id.
         */
        private int thing_id;
        /**
         * event is a free string, and nothing here restricts its values.
         */
        private String event;
        private ExtraEntity extra;

        public void setXnms(String xnms) {
            this.xnms = xnms;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setThing_id(int thing_id) {
            this.thing_id = thing_id;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public void setExtra(ExtraEntity extra) {
            this.extra = extra;
        }

        public String getXnms() {
            return xnms;
        }

        public String getType() {
            return type;
        }

        public int getThing_id() {
            return thing_id;
        }

        public String getEvent() {
            return event;
        }

        public ExtraEntity getExtra() {
            return extra;
        }

        /**
         * Wraps the trigger's own condition list, which is null until setCondition is called.
         */
        public class ExtraEntity {
            private List<ConditionEntity> condition;

            public void setCondition(List<ConditionEntity> condition) {
                this.condition = condition;
            }

            public List<ConditionEntity> getCondition() {
                return condition;
            }

            /**
             * Trigger-side comparison: the same three compare fields as the condition entries plus
             * monitor_num, monitor_time and monitor_type, all strings. It is a separate type from
             * ConditionsEntity.ListEntity.ConditionEntity.
             */
            public class ConditionEntity {
                private String compare_type;
                private String compare_value;
                private String field;
                private String monitor_num;
                private String monitor_time;
                private String monitor_type;

                public void setCompare_type(String compare_type) {
                    this.compare_type = compare_type;
                }

                public void setCompare_value(String compare_value) {
                    this.compare_value = compare_value;
                }

                public void setField(String field) {
                    this.field = field;
                }

                public void setMonitor_num(String monitor_num) {
                    this.monitor_num = monitor_num;
                }

                public void setMonitor_time(String monitor_time) {
                    this.monitor_time = monitor_time;
                }

                public void setMonitor_type(String monitor_type) {
                    this.monitor_type = monitor_type;
                }

                public String getCompare_type() {
                    return compare_type;
                }

                public String getCompare_value() {
                    return compare_value;
                }

                public String getField() {
                    return field;
                }

                public String getMonitor_num() {
                    return monitor_num;
                }

                public String getMonitor_time() {
                    return monitor_time;
                }

                /**
                 * Like every getter in this bean, it returns the stored value directly, or null if
                 * the setter was never called.
                 */
                public String getMonitor_type() {
                    return monitor_type;
                }
            }
        }
    }
}
