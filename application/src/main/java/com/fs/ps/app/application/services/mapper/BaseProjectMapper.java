/*
 * Copies the shared project fields between a project model and its info object in both directions.
 * One overload builds a model from info, turning type, priority and complexity strings into enums,
 * dates into timestamps through DateUtils, lists into strings with the inherited helper, and the
 * service-line estimate map into a string. The other overload reverses each of these conversions.
 * Both start from the target's own builder, so fields not listed keep their current values, and
 * both hand the result with the source to the inherited map.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.project.BaseProjectModel;
import com.fs.ps.app.domain.repository.utils.JsonUtils;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Extends BaseMapper for the list and string helpers and toStringVal used below, and for the final
 * map call each overload ends with.
 */
@Component
public class BaseProjectMapper extends BaseMapper {

    @Autowired
    private JsonUtils jsonUtils;

    /**
     * The id and userTeamId come from the info, but completedBy and closedBy are re-read from the
     * model itself, so a model closed by user 7 stays closed by user 7 whatever the info says;
     * status is not copied, so the model keeps its own.
     */
    public <T extends BaseProjectModel,E extends BaseProjectModel.BaseProjectInfo > BaseProjectModel mapBase(T baseProjectModel, E baseProjectInfo) {
        return super.map(baseProjectModel.toBuilder()
                .id(baseProjectInfo.getId())
                .completedBy(baseProjectModel.getCompletedBy())
                .closedBy(baseProjectModel.getClosedBy())
                .userTeamId(baseProjectInfo.getUserTeamId())
                .name(baseProjectInfo.getName())
                .purchaseOrderNumber(baseProjectInfo.getPurchaseOrderNumber())
                .summary(baseProjectInfo.getSummary())
                .projectType(baseProjectInfo.getProjectType())
                .type(BaseProjectModel.Type.valueFromString(baseProjectInfo.getType()))
                .owner(baseProjectInfo.getOwner())
                .category(baseProjectInfo.getCategory())
                .priority(BaseProjectModel.Priority.valueFromString(baseProjectInfo.getPriority()))
                .complexity(BaseProjectModel.Complexity.valueFromString(baseProjectInfo.getComplexity()))
                .estStartTime(DateUtils.toTimeStamp(baseProjectInfo.getEstStartTime()))
                .estCompletionTime(DateUtils.toTimeStamp(baseProjectInfo.getEstCompletionTime()))
                .estHours(baseProjectInfo.getEstHours())
                .estToolHours(baseProjectInfo.getEstToolHours())
                .estCost(baseProjectInfo.getEstCost())
                .estHourlyRate(baseProjectInfo.getEstHourlyRate())
                .clientNames(convertListToCommaSeparatedString(baseProjectInfo.getClientNames()))
                .accountName(baseProjectInfo.getAccountName())
                .teamName(baseProjectInfo.getTeamName())
                .proposalNumber(baseProjectInfo.getProposalNumber())
                .clientPartner(baseProjectInfo.getClientPartner())
                .clonedFromId(baseProjectInfo.getClonedFromId())
                .isOrderChanged(baseProjectInfo.getIsOrderChanged())
                .revisedAdditionalHrs(baseProjectInfo.getRevisedAdditionalHrs())
                .revisedAdditionalCost(baseProjectInfo.getRevisedAdditionalCost())
                .serviceLineEstimate(jsonUtils.convert(baseProjectInfo.getServiceLineEstimate()))
                .checklistData(baseProjectInfo.getChecklistData())
                .tagEmployees(convertListToCommaSeparatedString(baseProjectInfo.getTagEmployees()))
                .watchers(convertListToCommaSeparatedString(baseProjectInfo.getWatchers()))
                .financeTeamWatchers(baseProjectInfo.getFinanceTeamWatchers())
                .build(), baseProjectInfo);
    }

    public <T extends BaseProjectModel.BaseProjectInfo, E extends BaseProjectModel> BaseProjectModel.BaseProjectInfo mapBase(T baseItemInfo, E baseProjectModel) {
        // Parsed first because the model stores the estimate as a string while the info holds it
        // as a map of maps, the reverse of jsonUtils.convert in the other overload.
        Map<String, Map<String, Object>> serviceLineEstimate = jsonUtils.convertStringToMapOfMap(baseProjectModel.getServiceLineEstimate());
        // Unlike the other overload, this copies status into the info and leaves id and userTeamId
        // as the info already has them; enums are turned back into strings by toStringVal, and
        // comma strings back into lists.
        return super.map(baseItemInfo.toBuilder()
                .completedBy(baseProjectModel.getCompletedBy())
                .closedBy(baseProjectModel.getClosedBy())
                .name(baseProjectModel.getName())
                .purchaseOrderNumber(baseProjectModel.getPurchaseOrderNumber())
                .summary(baseProjectModel.getSummary())
                .projectType(baseProjectModel.getProjectType())
                .type(toStringVal(baseProjectModel.getType()))
                .owner(baseProjectModel.getOwner())
                .category(baseProjectModel.getCategory())
                .priority(toStringVal(baseProjectModel.getPriority()))
                .complexity(toStringVal(baseProjectModel.getComplexity()))
                .estStartTime(DateUtils.toLocalDateTime(baseProjectModel.getEstStartTime()))
                .estCompletionTime(DateUtils.toLocalDateTime(baseProjectModel.getEstCompletionTime()))
                .estHours(baseProjectModel.getEstHours())
                .estToolHours(baseProjectModel.getEstToolHours())
                .estCost(baseProjectModel.getEstCost())
                .estHourlyRate(baseProjectModel.getEstHourlyRate())
                .clientNames(convertCommaStringToList(baseProjectModel.getClientNames()))
                .accountName(baseProjectModel.getAccountName())
                .teamName(baseProjectModel.getTeamName())
                .proposalNumber(baseProjectModel.getProposalNumber())
                .clientPartner(baseProjectModel.getClientPartner())
                .status(toStringVal(baseProjectModel.getStatus()))
                .clonedFromId(baseProjectModel.getClonedFromId())
                .isOrderChanged(baseProjectModel.getIsOrderChanged())
                .revisedAdditionalHrs(baseProjectModel.getRevisedAdditionalHrs())
                .revisedAdditionalCost(baseProjectModel.getRevisedAdditionalCost())
                .serviceLineEstimate(serviceLineEstimate)
                .checklistData(baseProjectModel.getChecklistData())
                .tagEmployees(convertCommaStringToList(baseProjectModel.getTagEmployees()))
                .watchers(convertCommaStringToList(baseProjectModel.getWatchers()))
                .financeTeamWatchers(baseProjectModel.getFinanceTeamWatchers())
                .build(), baseProjectModel);
    }

    /**
     * A copy of a stored item made through its info: the copy has no id yet and is cloned from the original.
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseProjectModel> T duplicate(T baseProjectModel) {
        BaseProjectModel.BaseProjectInfo baseProjectInfo = mapBase(BaseProjectModel.BaseProjectInfo.builder().build(), baseProjectModel);
        return (T) mapBase(baseProjectModel, baseProjectInfo.toBuilder().id(null).clonedFromId(baseProjectModel.getId()).build());
    }
}
