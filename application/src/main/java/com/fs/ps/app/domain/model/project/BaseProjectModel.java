/*
 * Shared fields of project, task and task activity rows, plus a client-facing twin,
 * BaseProjectInfo, with looser types: enums become strings, timestamps become LocalDateTime, and
 * several text columns become lists or maps. The three enums parse case-insensitively through one
 * private helper. SuperBuilder with toBuilder lets each subclass copy and alter the inherited
 * fields as well as its own.
 */
package com.fs.ps.app.domain.model.project;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

import org.springframework.data.annotation.Id;

/**
 * The fields that projects, tasks and task activities share.
 */
@Data
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
public class BaseProjectModel {

    public enum Type {
        INTERNAL, EXTERNAL;

        public static Type valueFromString(String value) {
            return BaseProjectModel.valueFromString(values(), value);
        }
    }

    public enum Priority {
        LOW, MEDIUM, HIGH, CRITICAL;

        public static Priority valueFromString(String value) {
            return BaseProjectModel.valueFromString(values(), value);
        }
    }

    public enum Complexity {
        SIMPLE, MEDIUM, COMPLEX;

        public static Complexity valueFromString(String value) {
            return BaseProjectModel.valueFromString(values(), value);
        }
    }

    /**
     * Matches the constant name ignoring case, so "high" and "HIGH" both give HIGH; unknown text
     * or null gives null instead of throwing, unlike Enum.valueOf.
     */
    private static <E extends Enum<E>> E valueFromString(E[] values, String value) {
        return Arrays.stream(values).filter(e -> e.name().equalsIgnoreCase(value)).findFirst().orElse(null);
    }

    /**
     * Inherited by each subclass, so all three tables use this field as their id.
     */
    @Id
    private Long id;
    private Long userTeamId;
    private Long completedBy;
    private Long closedBy;
    private String name;
    private String purchaseOrderNumber;
    private String summary;
    private String projectType;
    private Type type;
    private String owner;
    private String category;
    private Priority priority;
    private Complexity complexity;
    private String status;
    private Timestamp estStartTime;
    private Timestamp estCompletionTime;
    private Double estHours;
    private Double estToolHours;
    private Double estCost;
    private Double estHourlyRate;
    /**
     * Stored as a single string; BaseProjectInfo carries the same field as a list of names.
     */
    private String clientNames;
    private String accountName;
    private String teamName;
    private String proposalNumber;
    private String clientPartner;
    private Long clonedFromId;
    /**
     * A wrapper Boolean, so Lombok keeps the is prefix: the accessors are getIsOrderChanged and
     * setIsOrderChanged.
     */
    private Boolean isOrderChanged;
    private Double revisedAdditionalHrs;
    private Double revisedAdditionalCost;
    /**
     * Stored as text; BaseProjectInfo exposes it as a map of maps.
     */
    private String serviceLineEstimate;
    private String checklistData;
    /**
     * tagEmployees and watchers are single strings here but lists in BaseProjectInfo;
     * financeTeamWatchers stays a string on both sides.
     */
    private String tagEmployees;
    private String watchers;
    private String financeTeamWatchers;

    /**
     * The shared fields as a client sends and reads them.
     */
    @Data
    @SuperBuilder(toBuilder = true)
    @NoArgsConstructor
    public static class BaseProjectInfo {

        private Long id;
        private Long userTeamId;
        private Long completedBy;
        private Long closedBy;
        private String name;
        private String purchaseOrderNumber;
        private String summary;
        private String projectType;
        /**
         * type, priority and complexity are plain strings here; the enums' valueFromString methods
         * turn them into model values, giving null for unknown text.
         */
        private String type;
        private String owner;
        private String category;
        private String priority;
        private String complexity;
        private String status;
        /**
         * LocalDateTime here, against Timestamp in the model.
         */
        private LocalDateTime estStartTime;
        private LocalDateTime estCompletionTime;
        private Double estHours;
        private Double estToolHours;
        private Double estCost;
        private Double estHourlyRate;
        private List<String> clientNames;
        private String accountName;
        private String teamName;
        private String proposalNumber;
        private String clientPartner;
        private Long clonedFromId;
        private Boolean isOrderChanged;
        private Double revisedAdditionalHrs;
        private Double revisedAdditionalCost;
        private Map<String, Map<String, Object>> serviceLineEstimate;
        private String checklistData;
        private List<String> tagEmployees;
        private List<String> watchers;
        private String financeTeamWatchers;
    }
}
